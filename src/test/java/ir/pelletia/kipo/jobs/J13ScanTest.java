/*
 * Checks the scan buttons of the shop tab and of send money. scan takes the scanner screen started
 * from a given screen, checks that it started CaptureActivityPortrait for a result, answers with
 * SCAN_RESULT text as the scanner app would, and settles. In the shop tab the scanned text is a
 * Base64 app code. In send money it is either a code that codeMadeBy gets from the backend's ICE
 * create command, or a web address, which opens WebViewActivity.
 */
package ir.pelletia.kipo.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.presenter.rest.Host;
import ir.pelletia.kipo.view.activity.WebViewActivity;
import ir.pelletia.kipo.view.fragments.SendMoneyFragment;
import ir.pelletia.kipo.view.widgets.CaptureActivityPortrait;

import static ir.pelletia.kipo.jobs.J09to13Path.backend;
import static ir.pelletia.kipo.jobs.J09to13Path.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J13: scan a QR from the shop tab and from send money. ScanQrActivity starts its scanner
 * (CaptureActivityPortrait), whose answer the test gives as the scanner app would.
 */
@RunWith(RobolectricTestRunner.class)
public class J13ScanTest {
    private static final String ME = "09121310001";

    /** Opens the scanner screen started from {@code from} and answers it with the scanned text. */
    private static Activity scan(Activity from, String text) {
        Activity scanner = Host.next(from);
        Intent capture = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivityPortrait.class.getName(), capture.getComponent().getClassName());
        // receiveResult hands the answer to the scanner screen as if CaptureActivityPortrait had
        // finished with RESULT_OK and this intent.
        shadowOf(scanner).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        Host.settle();
        return scanner;
    }

    /** The code another user's phone gets from ICE/IC/Create/Simplex when it makes a payment QR. */
    private static String codeMadeBy(String mobile, String amount) throws Exception {
        // Data is a JSON string inside RawData, so it is built as escaped text rather than as a
        // nested object.
        String data = "{\"MerchantID\":\"" + mobile + "\",\"ReferenceID\":\"0\",\"Amount\":\"" + amount
                + "\",\"NotifyID\":\"0\",\"Currency\":\"IRR\",\"TouchPoint\":\"mobile\",\"Type\":\"outward\"}";
        JsonObject request = new JsonObject();
        JsonObject command = new JsonObject();
        command.addProperty("Sign", "ICE@ICE/IC/Create/Simplex");
        request.add("Command", command);
        request.addProperty("OrderID", "1000001");
        JsonObject raw = new JsonObject();
        raw.addProperty("Data", data);
        request.add("RawData", raw);
        // The request goes straight to backend.url() as an HTTP POST with the JSON body in UTF-8,
        // bypassing the app.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url()).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The reply's RawData.Code is the text a payment QR made by that user would hold.
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("RawData").get("Code").getAsString();
    }

    @Test
    public void anAppCodeFillsTheShopForm() {
        String shop = "09129812345";
        Activity main = J09to13Path.mainScreen(ME, 100_000L);
        backend.addUser(shop, "کافه", "نارنج", 0);
        main.findViewById(R.id.tab_shop).performClick();
        Host.settle();

        main.findViewById(R.id.btn_scanqr).performClick();
        // The app code is the shop number, "-_" and the amount, Base64-encoded without line
        // breaks: "09129812345-_40000".
        String appCode = Base64.encodeToString((shop + "-_40000").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        Activity scanner = scan(main, appCode);
        // After a shop code the scanner finishes itself, and the shop form receives the number and
        // the looked-up name.
        assertTrue(scanner.isFinishing());
        assertEquals(shop, ((EditText) main.findViewById(R.id.edt_targetcodeShop)).getText().toString());
        assertEquals("کافه نارنج", ((TextView) main.findViewById(R.id.txt_name_show)).getText().toString());

        main.findViewById(R.id.btn_execute).performClick();
        Host.settle();
        assertTrue(dialogText(), dialogText().startsWith("عملیات با موفقیت انجام شد"));
        // No amount was typed, so the 40,000 paid to the shop came from the scanned code.
        assertEquals(40_000L, backend.balance(shop));
    }

    @Test
    public void otherCodesGoToTheStandIn() throws Exception {
        String payee = "09121310002";
        Activity main = J09to13Path.mainScreen(ME, 100_000L);
        backend.addUser(payee, "رضا", "احمدی", 0);
        main.findViewById(R.id.lyt_transferr).performClick();
        AppCompatActivity transfer = (AppCompatActivity) Host.next(main);
        View send = null;
        for (Fragment fragment : transfer.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SendMoneyFragment) {
                send = fragment.getView();
            }
        }

        send.findViewById(R.id.btn_sendmoney_qr).performClick();
        // The code made for payee with 60,000 fills the phone, name and amount of the send form;
        // commas are dropped before comparing because the amount field may group digits.
        scan(transfer, codeMadeBy(payee, "60000"));
        assertEquals(payee, ((EditText) send.findViewById(R.id.edt_phonenumber)).getText().toString());
        assertEquals("رضا احمدی", ((TextView) send.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("60000", ((EditText) send.findViewById(R.id.value_charge)).getText().toString().replace(",", ""));

        send.findViewById(R.id.btn_sendmoney_qr).performClick();
        // A web address is not a payment code, so the scanner opens WebViewActivity with it as the
        // url extra.
        Activity scanner = scan(transfer, "https://shop.example/pay/42");
        Activity web = Host.next(scanner);
        assertTrue(web instanceof WebViewActivity);
        assertEquals("https://shop.example/pay/42", web.getIntent().getStringExtra("url"));
    }
}
