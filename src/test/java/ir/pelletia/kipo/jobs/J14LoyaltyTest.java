/*
 * Signs a user in, makes two wallet transfers through Host.backend so points build up, refreshes
 * the wallet tab, then opens the score tab and checks the total, the service grid and where two of
 * its cards lead. The refresh has to come before the score tab is opened, because the score tab
 * shows the points as the wallet tab stored them. The card helper finds a card in the grid for
 * each check and each tap, scrolling to it first, because a RecyclerView only creates views for
 * the rows on screen.
 */
package ir.pelletia.kipo.jobs;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.presenter.rest.Host;
import ir.pelletia.kipo.view.activity.CharityActivity;
import ir.pelletia.kipo.view.activity.MainActivity;
import ir.pelletia.kipo.view.fragments.ScoreFragment;
import ir.pelletia.kipo.view.fragments.ShopFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: the score tab shows Loyalty/GetAll's services with their points and the user's total. */
@RunWith(RobolectricTestRunner.class)
public class J14LoyaltyTest {

    /**
     * The signed-in user; each test class uses its own numbers.
     */
    private static final String MOBILE = "989120001401";
    /**
     * The transfers' target, which must be known to the backend before anything is sent to it.
     */
    private static final String FRIEND = "989120001402";

    @Test
    public void gridWithPointsTotalAndCardsOpenTheirScreens() {
        // points earned before: two transfers (5 points each)
        MainActivity main = J5to24Start.signedIn(MOBILE, "Omid", "Shams", 0);
        Host.backend.addUser(FRIEND, "Reza", "Karimi", 0);
        // A balance of 50,000 easily covers two transfers of 1,000.
        Host.backend.setBalance(MOBILE, 50000);
        // At 5 points per transfer, two transfers give the 10 points checked below.
        for (int i = 0; i < 2; i++) {
            J5to24Start.post("Wallet@mWallet/Transfer/Execute", MOBILE,
                    "{\"SourceID\":\"" + MOBILE + "\",\"TargetID\":\"" + FRIEND + "\",\"Amount\":\"1000\"}");
        }
        // the wallet tab's refresh brings the new balance and points
        main.findViewById(R.id.lyt_refresh).performClick();
        // Lets the refresh's replies arrive before the tab is switched.
        Host.settle();

        main.findViewById(R.id.tab_score).performClick();
        Host.settle();
        // The score tab must be the fragment now shown in the main container.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(shown instanceof ScoreFragment);
        String point = main.getString(R.string.point);
        // the points as the wallet tab stored them, in Persian digits
        assertEquals("۱۰" + point, ((TextView) shown.getView().findViewById(R.id.txt_my_points)).getText().toString().trim());

        RecyclerView grid = shown.getView().findViewById(R.id.recycler_scores);
        // Nine services are expected, so card may have to scroll beyond the first screen to reach
        // some of them.
        assertEquals(9, grid.getAdapter().getItemCount());
        assertTrue(Host.texts(card(grid, "کمک به خیریه")).contains("25" + point));
        assertTrue(Host.texts(card(grid, "پرداخت به فروشگاه")).contains("20" + point));

        card(grid, "کمک به خیریه").performClick();
        // Robolectric records started activities, so the charity screen's intent is read back
        // instead of being launched.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CharityActivity.class.getName(), opened.getComponent().getClassName());

        card(grid, "پرداخت به فروشگاه").performClick();
        // The shop opens as a fragment transaction, which needs the looper to run before the
        // container holds ShopFragment.
        Host.settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ShopFragment);
        // The tab bar's third tab must be visible together with the shop page.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tabthree).getVisibility());
    }

    /** Scrolls the grid to the service's card, as a person would, and returns the card. */
    private static View card(RecyclerView grid, String name) {
        // Visits each adapter position in order and stops at the first row whose texts contain the
        // name.
        for (int position = 0; position < grid.getAdapter().getItemCount(); position++) {
            grid.scrollToPosition(position);
            // Gives the scroll time to lay out new children before getChildAt reads them.
            Host.pass(Duration.ofMillis(100));
            for (int i = 0; i < grid.getChildCount(); i++) {
                View child = grid.getChildAt(i);
                if (Host.texts(child).contains(name)) {
                    // Returns the inner clickable view, not the row itself, so performClick
                    // reaches the card's own listener.
                    return child.findViewById(R.id.scorecard);
                }
            }
        }
        // Reached only when no position in the grid shows the name.
        throw new AssertionError("no card " + name);
    }
}
