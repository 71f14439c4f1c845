/*
 * Walks the main screen after a signed-in launch. Launch must have closed the Configs loading
 * dialog and set the voucher and charity flags. The drawer opens from showNavigation and shows the
 * profile name. Each of four drawer items must close the drawer and open WebViewActivity on its
 * own page, and each bottom tab must show its fragment. The drawer only moves when frames are
 * drawn, so every open and close goes through showFrames for one second before its state is
 * checked.
 */
package ir.pelletia.kipo.jobs;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.presenter.rest.Host;
import ir.pelletia.kipo.view.activity.MainActivity;
import ir.pelletia.kipo.view.activity.WebViewActivity;
import ir.pelletia.kipo.view.fragments.ScoreFragment;
import ir.pelletia.kipo.view.fragments.ShopFragment;
import ir.pelletia.kipo.view.fragments.TransactionFragment;
import ir.pelletia.kipo.view.fragments.WalletMainFragment;
import ir.pelletia.kipo.view.widgets.CustomDialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 main screen: the drawer filled from Configs and the profile, the bottom tabs, the drawer's web pages. */
@RunWith(RobolectricTestRunner.class)
public class J03MainScreenTest {

    private static final String MOBILE = "+989120000303";

    @Test
    public void drawerTabsAndWebPages() {
        Host.start();
        // Balance 0; this test checks only names and navigation.
        Host.backend.addUser(MOBILE, "Sara", "Ahmadi", 0);
        J01To04Steps.signedUp(MOBILE, "main-session");

        AppCompatActivity main = (AppCompatActivity) J01To04Steps.launchApp();
        // loadingDialog is a static field on CustomDialogs, so its state after launch shows
        // whether launch finished loading.
        assertFalse("Configs closed the loading dialog", CustomDialogs.loadingDialog.isShowing());
        // Both flags must be set and their update values non-null once launch has finished.
        assertTrue(MainActivity.checkVoucher && MainActivity.voucherUpdated != null);
        assertTrue(MainActivity.checkCharity && MainActivity.charityUpdated != null);
        // Taps through the main screen's own tour; its step count is not checked here.
        J01To04Steps.tapThroughTour(main);

        main.findViewById(R.id.showNavigation).performClick();
        // One second of drawn 16 ms frames lets the drawer finish sliding in before isDrawerOpen
        // is checked.
        J01To04Steps.showFrames(main, Duration.ofSeconds(1));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The first opening of the drawer brings its own two-step tour.
        assertEquals("the drawer's tour", 2, J01To04Steps.tapThroughTour(main));
        assertEquals("Sara Ahmadi", ((TextView) main.findViewById(R.id.txt_name_nav)).getText().toString());
        // The name must also be among the drawer's visible texts, so it is shown on screen and not
        // only set on the view.
        assertTrue(Host.texts(drawer).contains("Sara Ahmadi"));

        // items and urls pair by index: the ith drawer item must load the ith page.
        int[] items = {R.id.lyt_support, R.id.lyt_help, R.id.lyt_faQ, R.id.lyt_rules};
        String[] urls = {"https://payapp.example/submitform", "https://payapp.example/help",
                "https://payapp.example/FAQ", "https://payapp.example/terms"};
        for (int i = 0; i < items.length; i++) {
            // The drawer is opened again for every item, because tapping an item closes it.
            main.findViewById(R.id.showNavigation).performClick();
            J01To04Steps.showFrames(main, Duration.ofSeconds(1));
            assertTrue(drawer.isDrawerOpen(Gravity.START));
            main.findViewById(items[i]).performClick();
            // Frames are drawn again so the close can finish; only then is the page that main
            // started taken with Host.next.
            J01To04Steps.showFrames(main, Duration.ofSeconds(1));
            assertFalse(drawer.isDrawerOpen(Gravity.START));
            Activity page = Host.next(main);
            assertEquals(WebViewActivity.class, page.getClass());
            WebView web = page.findViewById(R.id.webview);
            // getLastLoadedUrl shows what the WebView actually loaded, so the test checks the page
            // and not just the screen class.
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
        }

        assertEquals(ShopFragment.class, tab(main, R.id.tab_shop).getClass());
        assertEquals(ScoreFragment.class, tab(main, R.id.tab_score).getClass());
        assertEquals(TransactionFragment.class, tab(main, R.id.tab_invoice).getClass());
        assertEquals(WalletMainFragment.class, tab(main, R.id.tab_wallet).getClass());
    }

    /** Taps a bottom tab and returns the fragment that shows. */
    private static Fragment tab(AppCompatActivity main, int tab) {
        // Each tab puts its fragment into frame_container; after settling, that fragment must be
        // visible and its view shown.
        main.findViewById(tab).performClick();
        Host.settle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(shown.isVisible());
        assertTrue(shown.getView().isShown());
        return shown;
    }
}
