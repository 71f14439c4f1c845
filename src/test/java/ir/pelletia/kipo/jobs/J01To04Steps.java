package ir.pelletia.kipo.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.UUID;

import ir.pelletia.kipo.presenter.rest.Host;
import ir.pelletia.kipo.view.activity.SplashActivity;

import static org.junit.Assert.assertTrue;

/** Steps the J1-J4 tests share: a signed-up phone, opening the app, tapping through a first-run tour. */
final class J01To04Steps {

    private J01To04Steps() {
    }

    /** Stores in "kipoinfo" what sign-up (LoginActivity, then GetActiveCodeActivity) stores for this number. */
    static void signedUp(String mobile, String session) {
        RuntimeEnvironment.getApplication().getSharedPreferences("kipoinfo", Context.MODE_PRIVATE).edit()
                .putString("sharesid", UUID.randomUUID().toString())
                .putString("mobileinfo", mobile)
                .putString("nationalCode", null)
                .putString("mobileNumber", mobile)
                .putString("session", session)
                .apply();
    }

    /** Opens the app from the launcher, lets the splash's 3 s pass and follows to the screen that shows. */
    static Activity launchApp() {
        Application app = RuntimeEnvironment.getApplication();
        Activity shown = Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(shown instanceof SplashActivity);
        Host.pass(Duration.ofSeconds(3));
        assertTrue("the splash closes itself", shown.isFinishing());
        for (Activity next = Host.next(shown); next != null; next = Host.next(shown)) {
            shown = next;
        }
        return shown;
    }

    /** Taps each step of a first-run tour lying over the screen, as a person would, until it is gone; returns the steps. */
    static int tapThroughTour(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int steps = 0;
        while (true) {
            View top = decor.getChildAt(decor.getChildCount() - 1);
            if (top.getClass().getName().startsWith("com.getkeepsafe.taptargetview.")) {
                top.performClick();
                Host.settle();
            } else if (top.getClass().getName().startsWith("uk.co.samuelwall.materialtaptargetprompt.")) {
                tap(top, top.getWidth() / 2f, top.getHeight() / 2f);
                Host.pass(Duration.ofSeconds(1));
            } else {
                return steps;
            }
            steps++;
        }
    }

    /** A finger's tap at (x, y) of the view. */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /**
     * Lets time pass in 16 ms frames, drawing the screen at each as the display does (the host
     * draws nothing by itself, and scrolling views such as a DrawerLayout move only when drawn).
     */
    static void showFrames(Activity activity, Duration time) {
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (long ms = 0; ms < time.toMillis(); ms += 16) {
            Host.pass(Duration.ofMillis(16));
            screen.draw(canvas);
        }
        Host.settle();
    }
}
