/*
 * Launches the app three ways and checks where each path ends, with Host.start() run before every
 * test. With nothing stored, launchApp ends on LoginActivity showing the country code. With
 * kipoinfo filled by J01To04Steps.signedUp, it ends on MainActivity, which copies the stored
 * number and session into its static fields. A LoginActivity started while kipoLogin already holds
 * a number finishes at once, starts MainActivity and leaves the stored login as it was.
 */
package ir.pelletia.kipo.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.presenter.rest.Host;
import ir.pelletia.kipo.view.activity.LoginActivity;
import ir.pelletia.kipo.view.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 launch: the manifest's launcher, 3 s of splash, then the screen the stored data chooses. */
@RunWith(RobolectricTestRunner.class)
public class J01LaunchTest {

    /**
     * International form with a leading plus; it is expected back unchanged in
     * MainActivity.MobileMain.
     */
    private static final String MOBILE = "+989120000101";

    @Before
    public void setUp() {
        Host.start();
    }

    @Test
    public void newInstallEndsOnLogin() {
        Activity shown = J01To04Steps.launchApp();

        assertEquals(LoginActivity.class, shown.getClass());
        // Finding the phone-code text among the window's visible texts shows that the login form
        // was drawn, not merely created.
        assertTrue(Host.texts(shown.getWindow().getDecorView()).contains(shown.getString(R.string.phoneCode)));
    }

    @Test
    public void storedMobileNumberEndsOnMain() {
        // The backend must know the user for the main screen to load; the last argument is the
        // balance, 0 here.
        Host.backend.addUser(MOBILE, "Reza", "Karimi", 0);
        J01To04Steps.signedUp(MOBILE, "launch-session");

        Activity shown = J01To04Steps.launchApp();

        assertEquals(MainActivity.class, shown.getClass());
        assertEquals(MOBILE, MainActivity.MobileMain);
        assertEquals("launch-session", MainActivity.sid);
    }

    @Test
    public void storedLoginSkipsTheFormAndIsKept() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences login = app.getSharedPreferences("kipoLogin", Context.MODE_PRIVATE);
        // commit writes synchronously, so both values are stored before the activity is launched
        // on the next line.
        login.edit().putString("mobileNumber", MOBILE).putString("nationalCode", "0012345679").commit();

        Activity shown = Host.launch(new Intent(app, LoginActivity.class));

        // Robolectric records the started intent instead of launching it, so a finishing activity
        // plus a recorded start of MainActivity shows that the form was skipped.
        assertTrue(shown.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
        // Skipping the form must not clear the saved login, so both values are read back
        // unchanged.
        assertEquals(MOBILE, login.getString("mobileNumber", null));
        assertEquals("0012345679", login.getString("nationalCode", null));
    }
}
