package ir.pelletia.kipo.view.widgets;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Locale;

import ir.pelletia.kipo.R;

/**
 * The app language is the default Locale, which SplashActivity and LanguageActivity set from the
 * "isPersian" choice.
 */
public class Language {

    public static boolean isPersian() {
        return Locale.getDefault().getLanguage().equals("fa");
    }

    /**
     * The app's font for the language: the font_btn asset for Persian, font_tahoma otherwise.
     */
    public static Typeface font(Context context) {
        return Typeface.createFromAsset(context.getAssets(), context.getString(isPersian() ? R.string.font_btn : R.string.font_tahoma));
    }
}
