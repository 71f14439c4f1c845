/*
 * Runs sign-up through LoginActivity and GetActiveCodeActivity against Host.backend. The number is
 * typed after the prefilled country code, and the login button stays disabled until the rules box
 * is ticked. The code comes from the backend's SMS outbox. A wrong code must bring up the
 * wrong_code dialog and register nobody. After that dialog is dismissed, the right code must open
 * MainActivity, finish both earlier screens, register the user and store the full number and the
 * session in kipoinfo.
 */
package ir.pelletia.kipo.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.presenter.rest.Host;
import ir.pelletia.kipo.view.activity.GetActiveCodeActivity;
import ir.pelletia.kipo.view.activity.LoginActivity;
import ir.pelletia.kipo.view.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J2 sign up: number and rules box, the code from the SMS outbox, wrong code first, then the right one. */
@RunWith(RobolectricTestRunner.class)
public class J02SignUpTest {

    /**
     * Local number without its country code; the form puts edt_country_code in front, so kipoinfo
     * is expected to hold country + NUMBER.
     */
    private static final String NUMBER = "9120000202";

    @Test
    public void signUpWithTheTextedCode() {
        Host.start();
        Context app = RuntimeEnvironment.getApplication();
        Activity login = Host.launch(new Intent(app, LoginActivity.class));

        String country = ((EditText) login.findViewById(R.id.edt_country_code)).getText().toString();
        assertEquals(app.getString(R.string.phoneCode), country);
        ((EditText) login.findViewById(R.id.txt_login_phonenumber)).setText(NUMBER);
        assertFalse("the rules box is not ticked yet", login.findViewById(R.id.btn_Login).isEnabled());
        CheckBox rules = login.findViewById(R.id.chk_rules);
        // performClick toggles the box as a tap would, which is what enables btn_Login.
        rules.performClick();
        assertTrue(login.findViewById(R.id.btn_Login).isEnabled());
        login.findViewById(R.id.btn_Login).performClick();
        // Lets the request started by the click complete before the outbox is read.
        Host.settle();

        // lastCode is null when no SMS went to this number, and the next assertion turns that into
        // a clear failure.
        String code = Host.backend.sms().lastCode(NUMBER);
        assertNotNull("Registration/Initiate texted a code", code);
        // Host.next returns the activity that login started, expected to be the code screen.
        Activity getCode = Host.next(login);
        assertEquals(GetActiveCodeActivity.class, getCode.getClass());

        EditText codeField = getCode.findViewById(R.id.edt_getactivecode);
        // Picks a code that can never equal the texted one: 111111, or 222222 when the texted code
        // is 111111.
        codeField.setText(code.equals("111111") ? "222222" : "111111");
        getCode.findViewById(R.id.btn_GetActiveCode).performClick();
        Host.settle();
        Dialog wrong = ShadowDialog.getLatestDialog();
        assertTrue(wrong.isShowing());
        assertTrue(Host.texts(wrong.getWindow().getDecorView()).contains(app.getString(R.string.wrong_code)));
        // A rejected code must not register the number.
        assertFalse(Host.backend.isUser(NUMBER));
        // Dismisses the dialog the way a person would before typing the right code.
        wrong.findViewById(R.id.btn_confirm_dialog).performClick();

        // setText replaces the wrong code in the same field before the second attempt.
        codeField.setText(code);
        getCode.findViewById(R.id.btn_GetActiveCode).performClick();
        Host.settle();

        Activity main = Host.next(getCode);
        assertEquals(MainActivity.class, main.getClass());
        // Both sign-up screens must be finishing once the main screen has opened.
        assertTrue(getCode.isFinishing());
        assertTrue(login.isFinishing());
        assertTrue(Host.backend.isUser(NUMBER));
        SharedPreferences info = app.getSharedPreferences("kipoinfo", Context.MODE_PRIVATE);
        assertEquals(country + NUMBER, info.getString("mobileNumber", null));
        // The session stored on the phone must be the one the backend issued for this number.
        assertEquals(Host.backend.session(NUMBER), info.getString("session", null));
        assertNotNull(info.getString("session", null));
    }
}
