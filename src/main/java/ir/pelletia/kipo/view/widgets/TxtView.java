/*
 * A TextView that sets the app typeface for the current language in each constructor, so views
 * built from XML or from code behave alike.
 */
package ir.pelletia.kipo.view.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView in the app's font: font_btn for Persian, font_tahoma otherwise (as AutoFitTxtView).
 */
public class TxtView extends AppCompatTextView {

    public TxtView(Context context) {
        super(context);
        init();
    }

    public TxtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TxtView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Language.font loads the font asset anew on every call, so once for each view created.
        setTypeface(Language.font(getContext()));
    }
}
