/*
 * Converts between Persian and ASCII digits and normalises phone numbers to or from the +98 form.
 * Each method changes its input through successive replacements inside a try that catches any
 * Throwable and returns the string as far as it got. A null input therefore throws inside the try
 * and comes back as null.
 */
package ir.pelletia.kipo.view.widgets;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import ir.pelletia.kipo.R;

public class ConvertNumber {
    /**
     * Replaces each Persian digit with its ASCII counterpart, one digit value per pass, so "۱۲۳"
     * becomes "123" and any other characters are kept.
     */
    public static String ChangeFAtoEN(String s) {

        try {
            s = s.replaceAll("۰", "0");
            s = s.replaceAll("۱", "1");
            s = s.replaceAll("۲", "2");
            s = s.replaceAll("۳", "3");
            s = s.replaceAll("۴", "4");
            s = s.replaceAll("۵", "5");
            s = s.replaceAll("۶", "6");
            s = s.replaceAll("۷", "7");
            s = s.replaceAll("۸", "8");
            s = s.replaceAll("۹", "9");
        } catch (Throwable e) {
            Log.d("convert fa to en", e.toString());
        }
        return s;
    }

    /**
     * Does the reverse mapping, so "Tel 42" becomes "Tel ۴۲".
     */
    public static String ChangeENtoFA(String s) {
        try {
            s = s.replaceAll("0", "۰");
            s = s.replaceAll("1", "۱");
            s = s.replaceAll("2", "۲");
            s = s.replaceAll("3", "۳");
            s = s.replaceAll("4", "۴");
            s = s.replaceAll("5", "۵");
            s = s.replaceAll("6", "۶");
            s = s.replaceAll("7", "۷");
            s = s.replaceAll("8", "۸");
            s = s.replaceAll("9", "۹");
        } catch (Throwable e) {
            Log.d("convert en to fa", e.toString());
        }
        return s;
    }

    /**
     * Normalises the digits, then turns a leading '0' into +98. For example, ۰۹۱۲ becomes 0912 and
     * then +98912, and +989120 stays as it is.
     */
    public static String StandardPhoneNumber(String s) {

        try {
            s = s.replaceAll("۰", "0");
            s = s.replaceAll("۱", "1");
            s = s.replaceAll("۲", "2");
            s = s.replaceAll("۳", "3");
            s = s.replaceAll("۴", "4");
            s = s.replaceAll("۵", "5");
            s = s.replaceAll("۶", "6");
            s = s.replaceAll("۷", "7");
            s = s.replaceAll("۸", "8");
            s = s.replaceAll("۹", "9");

            s = s.replaceFirst("^0", "+98");

        } catch (Throwable e) {
            Crashlytics.log(e.toString());

        }
        return s;

    }

    /**
     * Strips spaces, dashes and plus signs, then replaces a leading "98" with "0". For example,
     * "+98 912-123" becomes "0912123", and "09129812345" stays as it is.
     */
    public static String SwitchNumber(String s) {

        try {
            // Logs the integer resource id of phoneCode, not the string it refers to.
            Log.d("SwitchNumber", String.valueOf(R.string.phoneCode));
            s = s.replace(" ", "");
            s = s.replace("-", "");
            s = s.replace("+", "");
            // Only ASCII digits match, because this method does not convert Persian digits, so
            // "۹۸۹۱۲" comes back unchanged.
            s = s.replaceFirst("^98", "0");

        } catch (Throwable e) {
            Crashlytics.log(e.toString());

        }
        return s;

    }
}
