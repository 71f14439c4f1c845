/*
 * Switches the app's language through the drawer's language screen and checks that every label
 * read on the main screen and the pay-password screen changes with it. seen() collects 25 texts in
 * a fixed order: nine tiles, nine drawer items, two transaction tab titles and the pay-password
 * screen's texts. The test compares that list with PERSIAN or ENGLISH. choose() confirms a spinner
 * row and returns the MainActivity started after the language screen clears the task, so each
 * check runs on a fresh main screen. The choice is also checked in the "kipoinfo" preferences and
 * in Language.isPersian().
 */
package ir.pelletia.kipo.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.presenter.rest.Host;
import ir.pelletia.kipo.view.activity.LanguageActivity;
import ir.pelletia.kipo.view.activity.MainActivity;
import ir.pelletia.kipo.view.activity.SetPayPassActivity;
import ir.pelletia.kipo.view.widgets.Language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22: the language screen switches the app to English and back; the screens follow. */
@RunWith(RobolectricTestRunner.class)
public class J22LanguageTest {

    private static final String MOBILE = "989120002201";

    /**
     * Tiles and drawer items are read in array order, so PERSIAN and ENGLISH list their texts in
     * this same order.
     */
    private static final int[] LABELS = {R.id.txt_transfer, R.id.txt_charge, R.id.txt_internet, R.id.txt_bill,
            R.id.txt_charity, R.id.txt_facility, R.id.txt_wallet, R.id.txt_invoice, R.id.txt_shop};
    private static final int[] DRAWER = {R.id.lyt_pass, R.id.lyt_myQr, R.id.lyt_magicMsg, R.id.lyt_language,
            R.id.lyt_support, R.id.lyt_help, R.id.lyt_faQ, R.id.lyt_rules, R.id.lyt_exit};
    /**
     * The two tab titles swap places between the lists: in Persian the transactions title is tab
     * 1, while in English "Transactions" is tab 0.
     */
    private static final List<String> PERSIAN = List.of("انتقال وجه", "خرید شارژ", "بسته اینترنت", "پرداخت قبض",
            "نیکوکاری", "پرداخت تسهیلات", "کیف پول", "تراکنش‌ها", "فروشگاه",
            "رمز پرداخت", "کد QR من", "صندوق پیام", "زبان", "پشتیبانی", "راهنما", "سوالات متداول",
            "قوانین و مقررات", "خروج از حساب", "امتیازها", "تراکنش‌ها",
            "تعیین رمز پرداخت", "رمز پرداخت فعلی", "رمز پرداخت جدید", "تکرار رمز پرداخت جدید", "ثبت رمز");
    private static final List<String> ENGLISH = List.of("Money Transfer", "Buy charge", "Internet Package", "Bill Payment",
            "Charity", "Loan payment", "Wallet", "Transactions", "Shop",
            "Payment password", "My QR code", "Inbox", "Language", "Support", "Help", "FAQ",
            "Terms and conditions", "Sign out", "Transactions", "Points",
            "Payment Password", "Current payment password", "New payment password", "Repeat the new payment password", "Save password");

    @Test
    public void englishAndBack() {
        MainActivity main = J5to24Start.signedIn(MOBILE, "Tara", "Nouri", 0);
        assertEquals(PERSIAN, seen(main));

        MainActivity english = choose(main, 1);
        assertFalse(Language.isPersian());
        assertEquals(ENGLISH, seen(english));
        // Both flags are read with defaults opposite to the expected values, so a missing key
        // fails the check instead of passing.
        assertTrue(english.getSharedPreferences("kipoinfo", 0).getBoolean("languageSelected", false));
        assertFalse(english.getSharedPreferences("kipoinfo", 0).getBoolean("isPersian", true));

        MainActivity persian = choose(english, 0);
        assertTrue(Language.isPersian());
        assertEquals(PERSIAN, seen(persian));
    }

    /** Drawer → language screen, picks the row, confirms; returns the MainActivity that opens. */
    private static MainActivity choose(MainActivity main, int row) {
        main.findViewById(R.id.lyt_language).performClick();
        Activity screen = J5to24Start.next(main);
        assertTrue(screen instanceof LanguageActivity);
        ((Spinner) screen.findViewById(R.id.spin_language)).setSelection(row);
        screen.findViewById(R.id.btn_language).performClick();
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).peekNextStartedActivity();
        // FLAG_ACTIVITY_CLEAR_TASK makes the new MainActivity replace the old task rather than sit
        // above screens built in the previous language.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        return (MainActivity) J5to24Start.next(screen);
    }

    /**
     * What the wallet tab's tiles, the bottom tabs and the drawer items read, then the transactions
     * tab's page titles, then the pay-password screen opened from the drawer.
     */
    private static List<String> seen(MainActivity main) {
        List<String> seen = new ArrayList<>();
        for (int id : LABELS)
            seen.add(((TextView) main.findViewById(id)).getText().toString());
        for (int id : DRAWER) {
            ViewGroup item = main.findViewById(id);
            // Each drawer item's label is its second child view.
            seen.add(((TextView) item.getChildAt(1)).getText().toString());
        }
        main.findViewById(R.id.tab_invoice).performClick();
        // Gives the tab switch 100 ms of simulated time before the transaction tabs are read.
        Host.pass(Duration.ofMillis(100));
        TabLayout tabs = main.findViewById(R.id.tabsTransaction);
        seen.add(tabs.getTabAt(0).getText().toString());
        seen.add(tabs.getTabAt(1).getText().toString());
        main.findViewById(R.id.lyt_pass).performClick();
        Activity screen = J5to24Start.next(main);
        assertTrue(screen instanceof SetPayPassActivity);
        seen.addAll(Host.texts(screen.findViewById(android.R.id.content)));
        screen.finish();
        // Finishing the pay-password screen and resuming main leaves main on top, so a later
        // choose() or seen() starts from it.
        J5to24Start.resume(main);
        return seen;
    }
}
