package ir.pelletia.kipo.view.widgets;

import java.util.Locale;

/**
 * The app language is the default Locale, which SplashActivity and LanguageActivity set from the
 * "isPersian" choice.
 */
public class Language {

    public static boolean isPersian() {
        return Locale.getDefault().getLanguage().equals("fa");
    }
}
