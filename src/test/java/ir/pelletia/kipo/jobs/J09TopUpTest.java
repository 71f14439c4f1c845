/*
 * Follows a wallet top-up end to end. J09to13Path signs in a user holding 10,000, the recharge
 * screen asks for 50,000, and the app opens the bank page with ACTION_VIEW. browse plays the
 * browser by reading the page's redirect to the app's return link, and result joins the texts on a
 * screen. The same return link is then opened three times: before payment, after
 * backend.bank().markPaid, and once more with a pause. The balance must rise by the amount exactly
 * once.
 */
package ir.pelletia.kipo.jobs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.presenter.rest.Host;
import ir.pelletia.kipo.view.activity.PaymentResult;

import static ir.pelletia.kipo.jobs.J09to13Path.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J9: top up the wallet. WalletRechargeActivity opens the bank page in the browser (played by the
 * test); the page sends the browser back to the app's return link, which opens PaymentResult.
 */
@RunWith(RobolectricTestRunner.class)
public class J09TopUpTest {
    private static final String ME = "09121090001";

    /** What the browser does with the page: its redirect to the app's return link. */
    private static String browse(Uri page) throws Exception {
        // Redirects are not followed, so the 302 and its Location header, which holds the return
        // link, stay readable; any other code fails the assertion.
        HttpURLConnection connection = (HttpURLConnection) new URL(page.toString()).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String link = connection.getHeaderField("Location");
        connection.disconnect();
        return link;
    }

    private static String result(Activity shown) {
        return String.join("\n", Host.texts(shown.getWindow().getDecorView()));
    }

    @Test
    public void topUpIsCreditedOnceAfterTheBankIsPaid() throws Exception {
        Activity main = J09to13Path.mainScreen(ME, 10_000L);
        // A browser activity that handles VIEW for the http scheme is registered in the package
        // manager, so the app's VIEW intent for the bank page has somewhere to resolve.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);

        main.findViewById(R.id.img_walletrechargeactivity).performClick();
        Activity recharge = Host.next(main);
        ((EditText) recharge.findViewById(R.id.value_charge)).setText("50000");
        recharge.findViewById(R.id.wallcharge_btn).performClick();
        Host.settle();
        Intent opened = shadowOf(recharge).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        String link = browse(opened.getData());
        // The order id is the return link's id parameter, and the bank must already hold the
        // requested amount under it.
        String order = Uri.parse(link).getQueryParameter("id");
        assertEquals(50_000L, backend.bank().amount(order));

        Activity unpaid = Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertTrue(unpaid instanceof PaymentResult);
        assertTrue(result(unpaid), result(unpaid).contains("تراکنش نا موفق بود!"));
        // Before payment the result screen reports failure and the balance stays at 10,000.
        assertEquals(10_000L, backend.balance(ME));

        backend.bank().markPaid(order);
        Activity paid = Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertTrue(result(paid), result(paid).contains("کیف پول شما با موفقیت شارژ شد"));
        assertTrue(result(paid), result(paid).contains("50000 ریال"));
        // 10,000 plus the 50,000 paid gives 60,000.
        assertEquals(60_000L, backend.balance(ME));
        // asked again, the person leaving and coming back while the inquiry is pending
        Activity again = Robolectric.buildActivity(PaymentResult.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        J5to24Start.pauseAndResume(again);
        assertTrue(result(again), result(again).contains("کیف پول شما با موفقیت شارژ شد"));
        // The repeated inquiry still reports success but leaves 60,000, so a paid order is
        // credited only once.
        assertEquals(60_000L, backend.balance(ME));
    }
}
