package ir.pelletia.kipo.jobs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Backend;
import ir.pelletia.kipo.R;
import ir.pelletia.kipo.presenter.rest.Host;

/**
 * The way into the wallet jobs J9-J13 for their tests: a signed-up user (the stand-in knows them,
 * "kipoinfo" holds what sign-up stores: the number with its country code +98, the device id and
 * the session) starts the app from its launcher; the splash opens the main screen, whose wallet
 * tab loads the balance.
 */
final class J09to13Path {
    static Backend backend;

    private J09to13Path() {
    }

    /** "09121234567" as sign-up stores it: "+989121234567". */
    static String stored(String mobile) {
        return "+98" + mobile.substring(1);
    }

    /** Registers the user in a fresh stand-in and on the phone, starts the app and returns the main screen. */
    static Activity mainScreen(String mobile, long balance) {
        backend = Host.start();
        backend.addUser(mobile, "سارا", "کریمی", balance);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("kipoinfo", 0).edit()
                .putString("sharesid", "device-" + mobile)
                .putString("mobileinfo", stored(mobile))
                .putString("nationalCode", "0012345679")
                .putString("mobileNumber", stored(mobile))
                .putString("session", "session-" + mobile)
                .commit();
        Activity splash = Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Host.pass(Duration.ofSeconds(3));
        Activity main = Host.next(splash);
        Host.settle();
        return main;
    }

    /** The message of the latest dialog (dialog_message or dialog_warning), or null when none is showing. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        View msg = dialog.findViewById(R.id.dialogmsg);
        if (msg == null) {
            msg = dialog.findViewById(R.id.dialog_msg);
        }
        return msg == null ? null : String.join("\n", Host.texts(msg));
    }
}
