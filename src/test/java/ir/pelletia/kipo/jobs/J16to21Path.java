package ir.pelletia.kipo.jobs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Backend;
import ir.pelletia.kipo.R;
import ir.pelletia.kipo.presenter.rest.Host;
import ir.pelletia.kipo.presenter.rest.RestService;
import ir.pelletia.kipo.view.activity.SplashActivity;
import ir.pelletia.kipo.view.fragments.WalletMainFragment;


/**
 * The way into the service jobs J16-J21 for their tests: a signed-up user (the stand-in knows
 * them, "kipoinfo" holds what sign-up stores: the number with its country code +98, the device id
 * and the session) starts the app from its launcher; the splash opens the main screen, whose
 * wallet tab loads the balance, and a tile opens the service. Requests pass a recorder on their
 * way to the stand-in, so a test can read what the app sent.
 */
final class J16to21Path {
    static Backend backend;
    private static HttpServer recorder;
    private static final List<String> sent = Collections.synchronizedList(new ArrayList<>());

    private J16to21Path() {
    }

    /** Registers the user in a fresh stand-in and on the phone, starts the app and returns the main screen. */
    static Activity mainScreen(String mobile, long balance) {
        backend = Host.start();
        backend.addUser(mobile, "سارا", "کریمی", balance);
        record();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("kipoinfo", 0).edit()
                .putString("sharesid", "device-" + mobile)
                .putString("mobileinfo", "+98" + mobile.substring(1))
                .putString("nationalCode", "0012345679")
                .putString("mobileNumber", "+98" + mobile.substring(1))
                .putString("session", "session-" + mobile)
                .commit();
        // a fresh process
        WalletMainFragment.valuable = null;
        SplashActivity.needCheckWallet = true;
        SplashActivity.needCheckProfile = true;
        Activity splash = Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Host.pass(Duration.ofSeconds(3));
        Activity main = Host.next(splash);
        Host.settle();
        return main;
    }

    /** Taps a tile of the main screen and returns the screen it opens. */
    static Activity open(Activity main, int tile) {
        main.findViewById(tile).performClick();
        return Host.next(main);
    }

    /** RawData of every request the app sent with this sign (without its Prefix@), oldest first. */
    static List<JsonObject> sent(String sign) {
        List<JsonObject> raws = new ArrayList<>();
        synchronized (sent) {
            for (String body : sent) {
                JsonObject request = JsonParser.parseString(body).getAsJsonObject();
                String s = request.getAsJsonObject("Command").get("Sign").getAsString();
                if (s.substring(s.indexOf('@') + 1).equals(sign)) {
                    raws.add(request.getAsJsonObject("RawData"));
                }
            }
        }
        return raws;
    }

    /** The TransactionType in the Description JSON of the last request with this sign, as the app sent it. */
    static String sentTransactionType(String sign) {
        List<JsonObject> raws = sent(sign);
        JsonObject raw = raws.get(raws.size() - 1);
        return JsonParser.parseString(raw.get("Description").getAsString()).getAsJsonObject().get("TransactionType").getAsString();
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

    /** The latest dialog (or sheet), which must be showing. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog showing");
        }
        return dialog;
    }

    /** The view of a list's row at this adapter position, after the list is laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Puts a recorder between RestService and the stand-in. */
    private static void record() {
        if (recorder != null) {
            recorder.stop(0);
        }
        sent.clear();
        String target = backend.url();
        try {
            recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        recorder.createContext("/", exchange -> {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            sent.add(new String(body, StandardCharsets.UTF_8));
            HttpURLConnection to = (HttpURLConnection) new URL(target).openConnection();
            to.setRequestMethod("POST");
            to.setDoOutput(true);
            to.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = to.getOutputStream()) {
                out.write(body);
            }
            byte[] reply;
            try (InputStream in = to.getInputStream()) {
                reply = in.readAllBytes();
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(to.getResponseCode(), reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        recorder.start();
        RestService.serverRESTUrl = "http://127.0.0.1:" + recorder.getAddress().getPort() + "/V1.0/processors/json/";
    }
}
