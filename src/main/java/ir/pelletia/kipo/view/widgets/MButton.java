/*
 * A Button that applies the language-dependent app typeface in each constructor, so a button built
 * from XML or from code gets the same font.
 */
package ir.pelletia.kipo.view.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Button in the app's font: font_btn for Persian, font_tahoma otherwise (as AutoFitTxtView).
 */
public class MButton extends AppCompatButton {

    public MButton(Context context) {
        super(context);
        init();
    }

    public MButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The font is picked when the button is built, so a button created before a language
        // change keeps the old font.
        setTypeface(Language.font(getContext()));
    }
}
