package ir.pelletia.kipo.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.presenter.rest.Host;
import ir.pelletia.kipo.view.activity.LanguageActivity;
import ir.pelletia.kipo.view.activity.MainActivity;
import ir.pelletia.kipo.view.widgets.Language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22: the language screen switches the app to English and back; the screens follow. */
@RunWith(RobolectricTestRunner.class)
public class J22LanguageTest {

    private static final String MOBILE = "989120002201";

    @Test
    public void englishAndBack() {
        MainActivity main = J5to24Start.signedIn(MOBILE, "Tara", "Nouri", 0);
        assertEquals(List.of("امتیازها", "تراکنش‌ها"), transactionTabs(main));

        MainActivity english = choose(main, 1);
        assertFalse(Language.isPersian());
        assertEquals(List.of("Transactions", "Points"), transactionTabs(english));
        assertTrue(english.getSharedPreferences("kipoinfo", 0).getBoolean("languageSelected", false));
        assertFalse(english.getSharedPreferences("kipoinfo", 0).getBoolean("isPersian", true));

        MainActivity persian = choose(english, 0);
        assertTrue(Language.isPersian());
        assertEquals(List.of("امتیازها", "تراکنش‌ها"), transactionTabs(persian));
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
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        return (MainActivity) J5to24Start.next(screen);
    }

    /** The transactions tab's page titles, in tab order. */
    private static List<String> transactionTabs(MainActivity main) {
        main.findViewById(R.id.tab_invoice).performClick();
        Host.pass(Duration.ofMillis(100));
        TabLayout tabs = main.findViewById(R.id.tabsTransaction);
        return List.of(tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString());
    }
}
