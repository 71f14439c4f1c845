/*
 * Extends the auto-fitting text view so that each construction path, whether from code or from
 * layout inflation with attributes or a style, ends by applying the typeface returned by
 * Language.font for the view's context.
 */
package ir.pelletia.kipo.view.widgets;

import android.content.Context;
import android.util.AttributeSet;

import me.grantland.widget.AutofitTextView;

/**
 * Custom TextView which autofit size based on the length of its content
 */
public class AutoFitTxtView extends AutofitTextView {

    public AutoFitTxtView(Context context) {
        super(context);
        init();
    }

    public AutoFitTxtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoFitTxtView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTypeface(Language.font(getContext()));
    }

}
