package ir.pelletia.kipo.view.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;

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
     * Makes {@code language} ("fa" or "en") the default Locale and the configuration of the
     * context's resources, so later getString calls in this process resolve its strings.
     */
    public static void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        // Uses setLocale on API 24 and above, and the older public locale field below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            config.setLocale(locale);
        else config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * The app's font for the language: the font_btn asset for Persian, font_tahoma otherwise.
     */
    public static Typeface font(Context context) {
        return Typeface.createFromAsset(context.getAssets(), context.getString(isPersian() ? R.string.font_btn : R.string.font_tahoma));
    }
}
