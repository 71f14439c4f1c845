package ir.pelletia.kipo.view.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * EditText in the app's font: font_btn for Persian, font_tahoma otherwise (as AutoFitTxtView).
 */
public class EdtView extends AppCompatEditText {

    public EdtView(Context context) {
        super(context);
        init();
    }

    public EdtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EdtView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shows the error in the font_btn font, as CurrencyEditText.seterror does. null clears it.
     */
    public void seterror(String error_text) {
        CurrencyEditText.seterror(this, error_text);
    }

    private void init() {
        setTypeface(Language.font(getContext()));
    }
}
