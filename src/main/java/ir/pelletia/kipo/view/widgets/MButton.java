package ir.pelletia.kipo.view.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import ir.pelletia.kipo.R;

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
        if (Language.isPersian()) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_btn)));
        } else
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_tahoma)));
    }
}
