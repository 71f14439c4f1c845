package ir.pelletia.kipo.view.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

/**
 * Digits field for the 21-digit loan number, shown in groups of three split by spaces:
 * "123 456 789 012 345 678 901". getText() keeps the spaces; callers remove them.
 */
public class MaskedEditText extends AppCompatEditText {

    private static final int DIGITS = 21;
    private static final int GROUP = 3;

    public MaskedEditText(Context context) {
        super(context);
        init();
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A number input type keeps the numeric keyboard, but its key listener also filters the
     * text, so it is swapped for one that lets the mask's spaces through.
     */
    @Override
    public void setInputType(int type) {
        super.setInputType(type);
        setKeyListener(DigitsKeyListener.getInstance("0123456789 "));
        setRawInputType(type);
    }

    private void init() {
        setTypeface(Language.font(getContext()));
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(DIGITS + (DIGITS - 1) / GROUP)});
        addTextChangedListener(new TextWatcher() {
            private boolean formatting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            /**
             * Keeps the digits only, at most 21, and writes them back grouped. The replace calls
             * the watchers again, which then find the text already in shape.
             */
            @Override
            public void afterTextChanged(Editable editable) {
                if (formatting)
                    return;
                String digits = editable.toString().replaceAll("[^0-9]", "");
                if (digits.length() > DIGITS)
                    digits = digits.substring(0, DIGITS);
                StringBuilder masked = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i > 0 && i % GROUP == 0)
                        masked.append(' ');
                    masked.append(digits.charAt(i));
                }
                if (!masked.toString().equals(editable.toString())) {
                    formatting = true;
                    editable.replace(0, editable.length(), masked);
                    formatting = false;
                }
            }
        });
    }
}
