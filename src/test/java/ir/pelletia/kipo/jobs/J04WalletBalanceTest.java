/*
 * Checks that the wallet tab, which MainActivity shows first after launch, displays the balance
 * and points set on Host.backend. Its eight-step first-run tour must appear only once. Tapping
 * refresh must show the loading dialog, fetch the new balance and hide the dialog again. Amounts
 * are compared through digits(), so the digit script and any marks around the number do not
 * matter.
 */
package ir.pelletia.kipo.jobs;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.presenter.rest.Host;
import ir.pelletia.kipo.view.fragments.WalletMainFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J4 wallet balance: the wallet tab shows the stand-in's balance and points, with its first-run tour; refresh asks again. */
@RunWith(RobolectricTestRunner.class)
public class J04WalletBalanceTest {

    private static final String MOBILE = "+989120000404";

    @Test
    public void balanceAndPointsThenRefresh() {
        Host.start();
        // 1250000 is the starting balance; setBalance below changes it to 980000 so the refresh
        // has a visible effect.
        Host.backend.addUser(MOBILE, "Ali", "Rahimi", 1250000);
        Host.backend.setPoints(MOBILE, 40);
        J01To04Steps.signedUp(MOBILE, "wallet-session");
        Context app = RuntimeEnvironment.getApplication();

        AppCompatActivity main = (AppCompatActivity) J01To04Steps.launchApp();
        Fragment wallet = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertEquals(WalletMainFragment.class, wallet.getClass());
        assertTrue(Host.texts(main.getWindow().getDecorView()).contains(app.getString(R.string.prompt_update)));
        assertEquals("the first-run tour", 8, J01To04Steps.tapThroughTour(main));

        TextView balance = main.findViewById(R.id.txt_balanse);
        // digits() keeps only the digits, so grouping marks and the currency suffix do not affect
        // the comparison.
        assertEquals("1250000", digits(balance));
        assertTrue(balance.getText().toString().endsWith(app.getString(R.string.rls)));
        assertEquals("40", digits(main.findViewById(R.id.txt_scoreMain)));
        // The drawer's amount must show exactly the same text as the wallet balance.
        assertEquals(balance.getText().toString(), ((TextView) main.findViewById(R.id.txt_Navamount_wallet)).getText().toString());

        Host.backend.setBalance(MOBILE, 980000);
        main.findViewById(R.id.lyt_refresh).performClick();
        // Checked before settling, while the refresh request is still pending.
        assertTrue(WalletMainFragment.loadingDialog.isShowing());
        Host.settle();
        assertFalse(WalletMainFragment.loadingDialog.isShowing());
        assertEquals("980000", digits(balance));
        // The tour shows only once: after the refresh, no tour view lies on top.
        assertEquals("no second tour", 0, J01To04Steps.tapThroughTour(main));
    }

    /** The digits of a text in Latin form (the screen may show Persian digits). */
    private static String digits(TextView view) {
        // Character.digit maps any Unicode decimal digit to its value, for example an Extended
        // Arabic-Indic five to 5, while non-digits such as separators are skipped.
        StringBuilder digits = new StringBuilder();
        for (char c : view.getText().toString().toCharArray()) {
            if (Character.isDigit(c)) {
                digits.append(Character.digit(c, 10));
            }
        }
        return digits.toString();
    }
}
