package ir.pelletia.kipo.view.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import ir.pelletia.kipo.R;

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
        if (error_text != null) {
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_btn));
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error_text);
            ssbuilder.setSpan(new CustomTypefaceSpan("", tf), 0, ssbuilder.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            setError(ssbuilder);
        } else
            setError(null);
    }

    private void init() {
        setTypeface(Language.font(getContext()));
    }
}
