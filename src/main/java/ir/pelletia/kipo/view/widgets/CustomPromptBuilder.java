package ir.pelletia.kipo.view.widgets;

import android.app.Activity;
import android.graphics.Typeface;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * A tap target prompt whose texts start in the app's font (font_btn for Persian, font_tahoma
 * otherwise); the setters can still change everything.
 */
public class CustomPromptBuilder extends MaterialTapTargetPrompt.Builder {

    public CustomPromptBuilder(Activity activity) {
        super(activity);
        Typeface font = Language.font(activity);
        setPrimaryTextTypeface(font);
        setSecondaryTextTypeface(font);
    }
}
