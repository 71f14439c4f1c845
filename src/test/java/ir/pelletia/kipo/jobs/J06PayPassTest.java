/*
 * Drives the payment password screen through one sequence of changes, checking both what the
 * screen shows and what Host.backend stores for the user. The test signs in through J5to24Start
 * and opens the screen from the main activity. Every attempt goes through change, which fills the
 * three fields, clicks submit and settles, and dialogTexts then reads the latest dialog. All
 * attempts share one screen and one stored password, so their order matters: each expects the
 * password left by the one before it.
 */
package ir.pelletia.kipo.jobs;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.presenter.rest.Host;
import ir.pelletia.kipo.view.activity.MainActivity;
import ir.pelletia.kipo.view.activity.SetPayPassActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J6: the payment password screen changes the password with AAA/ChangePassword. */
@RunWith(RobolectricTestRunner.class)
public class J06PayPassTest {

    private static final String MOBILE = "989120000601";

    @Test
    public void repeatMismatchWrongCurrentThenRightOneOnTheSameScreen() {
        MainActivity main = J5to24Start.signedIn(MOBILE, "Nima", "Azadi", 0);
        main.findViewById(R.id.lyt_pass).performClick();
        Activity screen = J5to24Start.next(main);
        assertTrue(screen instanceof SetPayPassActivity);
        // the person leaves the screen and comes back before the first change
        J5to24Start.pauseAndResume(screen);

        // The repeat differs from the new password by one digit, so the screen catches the
        // mismatch: the error sits on the repeat field and the stored password stays null.
        change(screen, "11111", "22222", "22223");
        assertEquals(screen.getString(R.string.unmatch_password),
                String.valueOf(((EditText) screen.findViewById(R.id.txt_setpass_repass)).getError()));
        assertNull(Host.backend.password(MOBILE));

        // a new user has none set yet: the first change sets it
        change(screen, "11111", "22222", "22222");
        assertTrue(dialogTexts().contains(screen.getString(R.string.pass_changed)));
        assertEquals("22222", Host.backend.password(MOBILE));

        change(screen, "99999", "33333", "33333");
        // A wrong current password leaves the stored "22222" in place, and the dialog shows the
        // error text followed by code 0098.
        assertTrue(dialogTexts().contains(screen.getString(R.string.error) + "0098"));
        assertEquals("22222", Host.backend.password(MOBILE));

        change(screen, "22222", "33333", "33333");
        assertTrue(dialogTexts().contains(screen.getString(R.string.pass_changed)));
        assertEquals("33333", Host.backend.password(MOBILE));
    }

    private static void change(Activity screen, String current, String pass, String repeat) {
        ((EditText) screen.findViewById(R.id.edt_nowpass_pass)).setText(current);
        ((EditText) screen.findViewById(R.id.txt_setpass_pass)).setText(pass);
        ((EditText) screen.findViewById(R.id.txt_setpass_repass)).setText(repeat);
        screen.findViewById(R.id.btn_setpass).performClick();
        // Settling lets the request and its dialog complete, so callers can assert right after
        // change returns.
        Host.settle();
    }

    private static List<String> dialogTexts() {
        return Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
