package ir.pelletia.kipo.jobs;

import android.app.Activity;
import android.app.Application;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.Backend;
import ir.pelletia.kipo.presenter.rest.Host;
import ir.pelletia.kipo.presenter.rest.RestService;
import ir.pelletia.kipo.view.activity.MainActivity;


/**
 * The start shared by the account-job tests (J5-J8, J14, J15, J22-J24): a fresh backend, a user
 * signed up through the backend's own commands, the "kipoinfo" data sign-up stores, and the app
 * launched from its launcher entry until MainActivity shows.
 */
final class J5to24Start {

    private static int order = 5000000;

    private J5to24Start() {
    }

    /** Signs the user up, stores what sign-up stores, and launches the app; returns MainActivity. */
    static MainActivity signedIn(String mobile, String nameFrst, String nameLast, long balance) {
        Backend backend = Host.start();
        post("Identity@Registration/Initiate", mobile, "{\"MobileNumber\":\"" + mobile + "\"}");
        String code = backend.sms().lastCode(mobile);
        String session = post("Identity@Registration/Complete", mobile,
                "{\"MobileNumber\":\"" + mobile + "\",\"Ticket\":\"" + code + "\"}").getAsJsonObject("RawData").get("ID").getAsString();
        backend.addUser(mobile, nameFrst, nameLast, balance);
        Application app = RuntimeEnvironment.getApplication();
        // LoginActivity stores sharesid, mobileinfo and nationalCode; GetActiveCodeActivity
        // mobileNumber and session.
        app.getSharedPreferences("kipoinfo", 0).edit()
                .putString("sharesid", RestService.softwareID)
                .putString("mobileinfo", mobile)
                .putString("nationalCode", "")
                .putString("mobileNumber", mobile)
                .putString("session", session)
                .commit();
        Activity splash = Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Host.pass(Duration.ofSeconds(3));
        return (MainActivity) Host.next(splash);
    }

    /**
     * Opens what {@code from} started last, as Android does: the screen below pauses first and its
     * messages are handled (the app's screens unbind there, so replies wait for the new screen),
     * then the new one starts.
     */
    static Activity next(Activity from) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
        Host.settle();
        return Host.next(from);
    }

    /** The screen on top closed: the one below resumes. */
    static void resume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        Host.settle();
    }

    /** The person leaves the screen (another app on top) and comes back to it. */
    static void pauseAndResume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        Host.settle();
    }

    /** The person pulls the list down: the layout calls its refresh listener. */
    static void pullToRefresh(View swipe) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout) swipe).setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends one command to the backend as the app would, and returns its reply. */
    static JsonObject post(String sign, String mobile, String rawData) {
        try {
            String body = "{\"Command\":{\"Id\":0,\"Sign\":\"" + sign + "\"},\"Profile\":{\"HID\":\"" + mobile
                    + "\"},\"OrderAt\":\"20250101120000\",\"OrderID\":\"" + (order++) + "\",\"RawData\":" + rawData + "}";
            HttpURLConnection http = (HttpURLConnection) new URL(Host.backend.url()).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = http.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
