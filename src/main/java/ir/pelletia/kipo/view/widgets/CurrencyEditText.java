/*
 * An AppCompat edit text for numeric currency entry that regroups the digits with commas as the
 * user types and can show an error in a custom font. Its CurrencyTextWatcher is attached only
 * while the field has focus. On each change the watcher strips the prefix, commas and dots,
 * reformats the digits with US grouping, and moves the caret to the end, capped at 11. The prefix
 * is the static empty string, so the focus handling only ever inserts or removes an empty value.
 */
package ir.pelletia.kipo.view.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import ir.pelletia.kipo.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Advanced EditText which allow user to input currency easily.
 */
public class CurrencyEditText extends AppCompatEditText {

    /**
     * Static and shared by every instance; the watcher keeps its own copy of the reference at
     * construction, so later changes to this field don't reach watchers already built.
     */
    private static String prefix = "";
    private CurrencyTextWatcher currencyTextWatcher;


    /**
     * Reaches the three-argument constructor through the two-argument one, so init runs three
     * times on this path and twice on the two-argument path, each time setting the same direction
     * and typeface.
     */
    public CurrencyEditText(Context context) {
        this(context, null);
        init();
    }

    public CurrencyEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
        init();
    }

    public CurrencyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Built before any focus change can happen, because onFocusChanged adds and removes this
        // same instance.
        currencyTextWatcher = new CurrencyTextWatcher(this, prefix);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        setHint(prefix);
        // The limit counts the commas the watcher inserts, so a grouped value such as
        // "999,999,999" already fills all 11 characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        init();
    }

    public void seterror(String error_text) {
        seterror(this, error_text);
    }

    /**
     * Shows the error on {@code editText} in the font_btn font; null clears it. EdtView shares it.
     */
    static void seterror(EditText editText, String error_text) {
        // The span covers the whole message so every character gets the button font, which is
        // loaded from assets again on each call.
        if (error_text != null) {
            Typeface tf = Typeface.createFromAsset(editText.getContext().getAssets(), editText.getContext().getString(R.string.font_btn));
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error_text);
            ssbuilder.setSpan(new CustomTypefaceSpan("", tf), 0, ssbuilder.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            editText.setError(ssbuilder);
        } else
            editText.setError(null);

    }

    /**
     * The listener is present only while focused, so text set from code while the field is
     * unfocused is not regrouped.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (focused)
            addTextChangedListener(currencyTextWatcher);
        else
            removeTextChangedListener(currencyTextWatcher);
        // Runs after the listener change, so the prefix set on gaining focus passes through the
        // watcher, which returns early on text equal to the prefix.
        handleCaseCurrencyEmpty(focused);
    }

    /**
     * Puts the prefix into an empty field when focus arrives and removes a bare prefix when focus
     * leaves; with the empty prefix, both branches set an empty string.
     */
    private void handleCaseCurrencyEmpty(boolean focused) {
        if (focused) {
            if (getText().toString().isEmpty())
                setText(prefix);
        } else {
            if (getText().toString().equals(prefix))
                setText("");
        }
    }

    private void init() {
        // Forces left-to-right layout so grouped digits and the caret run left to right even under
        // a right-to-left locale.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_btn)));
    }

    private static class CurrencyTextWatcher implements TextWatcher {

        private final EditText editText;
        private String previousCleanString;
        private String prefix;

        CurrencyTextWatcher(EditText editText, String prefix) {
            this.editText = editText;
            this.prefix = prefix;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String str = editable.toString();
            // Text shorter than the prefix means part of it was deleted, so the whole prefix is
            // restored with the caret after it; with the empty prefix this branch is never taken.
            if (str.length() < prefix.length()) {
                editText.setText(prefix);
                editText.setSelection(prefix.length());
                return;
            }
            if (str.equals(prefix)) {
                return;
            }
            // cleanString this the string which not containing prefix and ,
            String cleanString = str.replace(prefix, "").replaceAll("[,]", "").replace(".", "");

            // for prevent afterTextChanged recursive call
            if (cleanString.equals(previousCleanString) || cleanString.isEmpty()) {
                return;
            }
            // The stored value also blocks regrouping after some edits. For example, deleting the
            // comma from "1,234" leaves clean "1234", which equals the stored value, so the text
            // stays "1234" without a comma.
            previousCleanString = cleanString;

            String formattedString;
            if (cleanString.contains(".")) {
                formattedString = formatDecimal(cleanString);
            } else {
                formattedString = formatInteger(cleanString);
            }

            // The watcher is detached during setText so the change does not re-enter
            // afterTextChanged, then reattached. For example, typing 5 after "1,234" gives clean
            // "12345" and text "12,345".
            editText.removeTextChangedListener(this);
            editText.setText(formattedString);
            handleSelection();
            editText.addTextChangedListener(this);
        }

        /**
         * BigDecimal parses the digits with no size limit, and the US symbols fix the grouping
         * separator to a comma; leading zeros disappear, so "007" becomes "7".
         */
        private String formatInteger(String str) {
            BigDecimal parsed = new BigDecimal(str);
            DecimalFormat formatter =
                    new DecimalFormat(prefix + "#,###", new DecimalFormatSymbols(Locale.US));
            return formatter.format(parsed);
        }

        private String formatDecimal(String str) {
            if (str.equals(".")) {
                return prefix + ".";
            }
            BigDecimal parsed = new BigDecimal(str);
            DecimalFormat formatter = new DecimalFormat("#,###." + prefix + getDecimalPattern(str),
                    new DecimalFormatSymbols(Locale.US));
            formatter.setRoundingMode(RoundingMode.DOWN);
            return formatter.format(parsed);
        }

        /**
         * It will return suitable pattern for format decimal
         * For example: 10.2 -> return 0 | 10.23 -> return 00 | 10.235 -> return 000
         */
        private String getDecimalPattern(String str) {
            int decimalCount = str.length() - str.indexOf(".") - 1;
            StringBuilder decimalPattern = new StringBuilder();
            for (int i = 0; i < decimalCount && i < 11; i++) {
                decimalPattern.append("0");
            }
            return decimalPattern.toString();
        }

        /**
         * Moves the caret to the end of the regrouped text, capped at 11 to match the length
         * filter.
         */
        private void handleSelection() {
            if (editText.getText().length() <= 11) {
                editText.setSelection(editText.getText().length());
            } else {
                editText.setSelection(11);
            }
        }
    }

}
