/*
 * Signs a user in, taps the drawer's exit item and confirms its dialog, then checks three things:
 * main finishes, all five preference files named here are empty, and LoginActivity opens. A fresh
 * launch from the launcher must also land on LoginActivity.
 */
package ir.pelletia.kipo.jobs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.presenter.rest.Host;
import ir.pelletia.kipo.view.activity.LoginActivity;
import ir.pelletia.kipo.view.activity.MainActivity;

import static org.junit.Assert.assertTrue;

/** J23: the drawer's exit dialog clears the stored data and opens LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class J23LogoutTest {

    private static final String MOBILE = "989120002301";

    @Test
    public void exitClearsDataAndOpensLogin() {
        MainActivity main = J5to24Start.signedIn(MOBILE, "Arash", "Pakzad", 0);
        Application app = RuntimeEnvironment.getApplication();
        // Sign-in must have left data in two of the files, so the empty files below show they were
        // cleared rather than never written.
        assertTrue(app.getSharedPreferences("kipoinfo", 0).contains("mobileNumber"));
        assertTrue(app.getSharedPreferences("walletInfo", 0).contains("pointsAmount"));

        main.findViewById(R.id.lyt_exit).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btn_confirm_dialog).performClick();
        assertTrue(main.isFinishing());
        for (String file : new String[]{"kipoLogin", "kipoinfo", "profileInfo", "walletInfo", "localData"}) {
            assertTrue(file, app.getSharedPreferences(file, 0).getAll().isEmpty());
        }
        assertTrue(J5to24Start.next(main) instanceof LoginActivity);

        // the next start asks to sign up again
        Activity splash = Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Three seconds of simulated time, the same wait signedIn uses before the splash screen
        // moves on.
        Host.pass(Duration.ofSeconds(3));
        assertTrue(Host.next(splash) instanceof LoginActivity);
    }
}
