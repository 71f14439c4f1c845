package ir.pelletia.kipo.jobs;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Locale;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.presenter.rest.Host;
import ir.pelletia.kipo.view.activity.MainActivity;
import ir.pelletia.kipo.view.fragments.PointsFragment;
import ir.pelletia.kipo.view.fragments.TransactionListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J15: the transactions tab's two pages show the rows earlier actions made (25 transfers): ten a
 * page, the next page on scroll, refresh without repeats, a tap shows the row with its Persian date.
 */
@RunWith(RobolectricTestRunner.class)
public class J15StatementsTest {

    private static final String MOBILE = "989120001501";
    private static final String FRIEND = "989120001502";

    @Test
    public void statementAndPointsPagesScrollRefreshAndDetail() {
        MainActivity main = J5to24Start.signedIn(MOBILE, "Hana", "Jafari", 0);
        Host.backend.addUser(FRIEND, "Reza", "Karimi", 0);
        Host.backend.setBalance(MOBILE, 1000000);
        for (int i = 1; i <= 25; i++) {
            J5to24Start.post("Wallet@mWallet/Transfer/Execute", MOBILE,
                    "{\"SourceID\":\"" + MOBILE + "\",\"TargetID\":\"" + FRIEND + "\",\"Amount\":\"" + (1000 * i) + "\"}");
        }

        main.findViewById(R.id.tab_invoice).performClick();
        Host.pass(Duration.ofMillis(100));
        TransactionListFragment statement = page(main, TransactionListFragment.class);
        PointsFragment points = page(main, PointsFragment.class);
        RecyclerView statementList = statement.getView().findViewById(R.id.recycler_view);
        RecyclerView pointsList = points.getView().findViewById(R.id.recycler_view);
        toldRightRows(statementList.getAdapter());
        toldRightRows(pointsList.getAdapter());
        // page 0, and page 1 at once: fewer than ten rows lie past the last one shown
        assertEquals(20, statementList.getAdapter().getItemCount());
        assertEquals(20, pointsList.getAdapter().getItemCount());
        // newest first: the last transfer, 25,000 rials (Persian digits)
        assertTrue(Host.texts(statementList.getChildAt(0)).toString().contains("۲۵,۰۰۰"));

        scrollDown(statementList);
        scrollDown(pointsList);
        assertEquals(25, statementList.getAdapter().getItemCount());
        assertEquals(25, pointsList.getAdapter().getItemCount());

        // pulled down at the top of each list
        statementList.scrollToPosition(0);
        pointsList.scrollToPosition(0);
        Host.pass(Duration.ofMillis(100));
        J5to24Start.pullToRefresh(statement.getView().findViewById(R.id.swip_statementList));
        J5to24Start.pullToRefresh(points.getView().findViewById(R.id.swip_statementList));
        Host.pass(Duration.ofSeconds(3));
        Host.pass(Duration.ofMillis(100));
        // page 0 again, in place of the rows shown; then the rest on scroll, nothing twice
        assertEquals(10, statementList.getAdapter().getItemCount());
        assertEquals(10, pointsList.getAdapter().getItemCount());
        assertTrue(Host.texts(statementList.getChildAt(0)).toString().contains("۲۵,۰۰۰"));
        scrollDown(statementList);
        scrollDown(statementList);
        assertEquals(25, statementList.getAdapter().getItemCount());
        // past the last row an empty page comes: the spinner goes
        scrollDown(statementList);
        assertEquals(View.GONE, statement.getView().findViewById(R.id.progressBar_transaction).getVisibility());

        statementList.scrollToPosition(0);
        Host.pass(Duration.ofMillis(100));
        statementList.getChildAt(0).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        List<String> lines = Host.texts(detail.getWindow().getDecorView());
        assertTrue(lines.toString(), lines.contains("انتقال وجه کیف پول"));
        assertTrue(lines.toString(), lines.contains(main.getString(R.string.date) + persianToday()));
        detail.dismiss();

        // pulled down, and the tab left before the reload: its pages go with it, nothing runs on them
        J5to24Start.pullToRefresh(statement.getView().findViewById(R.id.swip_statementList));
        J5to24Start.pullToRefresh(points.getView().findViewById(R.id.swip_statementList));
        main.findViewById(R.id.tab_wallet).performClick();
        Host.pass(Duration.ofSeconds(3));
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment.toString(), fragment instanceof PointsFragment || fragment instanceof TransactionListFragment);
        }
    }

    /** The page of the tab shown; the tab holds its pages itself. */
    private static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Each page that arrives is reported to the list as the rows it added, within the list. */
    private static void toldRightRows(final RecyclerView.Adapter adapter) {
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                assertTrue("rows " + positionStart + "+" + itemCount + " of " + adapter.getItemCount(),
                        positionStart + itemCount <= adapter.getItemCount());
            }
        });
    }

    /** The person scrolls to the end of the list; the next page comes. */
    private static void scrollDown(RecyclerView list) {
        list.scrollBy(0, 100000);
        Host.pass(Duration.ofMillis(100));
    }

    /** Today (the backend's clock) in the Persian calendar, as yyyy/MM/dd. */
    private static String persianToday() {
        android.icu.util.Calendar persian = android.icu.util.Calendar.getInstance(
                android.icu.util.TimeZone.GMT_ZONE, new android.icu.util.ULocale("fa_IR@calendar=persian"));
        persian.setTimeInMillis(LocalDate.now().atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
        return String.format(Locale.US, "%04d/%02d/%02d", persian.get(android.icu.util.Calendar.YEAR),
                persian.get(android.icu.util.Calendar.MONTH) + 1, persian.get(android.icu.util.Calendar.DAY_OF_MONTH));
    }
}
