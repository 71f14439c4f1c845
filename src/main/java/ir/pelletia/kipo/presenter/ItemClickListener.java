/*
 * Callback for a click on a list item, passing the clicked view and its position.
 */
package ir.pelletia.kipo.presenter;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position);

}
