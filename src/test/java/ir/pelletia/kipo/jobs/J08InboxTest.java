/*
 * Checks the drawer's inbox, a MagicMessage screen whose RecyclerView lists the user's messages. A
 * message is made by posting a transfer from FRIEND to MOBILE through J5to24Start.post, so the
 * backend must know both users first. The first test posts before opening the inbox. The second
 * opens an empty inbox first and relies on pull-to-refresh to fetch the message.
 */
package ir.pelletia.kipo.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.presenter.rest.Host;
import ir.pelletia.kipo.view.activity.MagicMessage;
import ir.pelletia.kipo.view.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J8: the drawer's inbox shows the user's messages from Messaging/Inbox/GetAll. */
@RunWith(RobolectricTestRunner.class)
public class J08InboxTest {

    private static final String MOBILE = "989120000801";
    private static final String FRIEND = "989120000802";

    @Test
    public void inboxListsMessagesAndShowsOne() {
        MainActivity main = J5to24Start.signedIn(MOBILE, "Sara", "Rahimi", 0);
        Host.backend.addUser(FRIEND, "Reza", "Karimi", 100000);
        // The transfer is posted as FRIEND, so the message lands in MOBILE's inbox; its one item
        // must show the amount grouped as "25,000" and the sender's name "Reza Karimi".
        J5to24Start.post("Wallet@mWallet/Transfer/Execute", FRIEND,
                "{\"SourceID\":\"" + FRIEND + "\",\"TargetID\":\"" + MOBILE + "\",\"Amount\":\"25000\"}");

        main.findViewById(R.id.lyt_magicMsg).performClick();
        Activity inbox = J5to24Start.next(main);
        assertTrue(inbox instanceof MagicMessage);
        RecyclerView list = inbox.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        List<String> texts = Host.texts(list);
        assertEquals(1, texts.size());
        assertTrue(texts.get(0), texts.get(0).contains("25,000") && texts.get(0).contains("Reza Karimi"));

        // Clicking the item's card opens a dialog whose text contains the item's own text.
        list.getChildAt(0).findViewById(R.id.card).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(shown.getWindow().getDecorView()).contains(texts.get(0)));
    }

    @Test
    public void noMessagesThenRefreshAfterPauseShowsNewOne() {
        MainActivity main = J5to24Start.signedIn(MOBILE, "Sara", "Rahimi", 0);
        main.findViewById(R.id.lyt_magicMsg).performClick();
        Activity inbox = J5to24Start.next(main);
        // With no messages, the txt_loading view holds the no_message string instead of a list.
        assertTrue(Host.texts(inbox.findViewById(R.id.txt_loading)).contains(inbox.getString(R.string.no_message)));

        // The person leaves the screen and comes back; meanwhile money arrives.
        J5to24Start.pauseAndResume(inbox);
        Host.backend.addUser(FRIEND, "Reza", "Karimi", 100000);
        J5to24Start.post("Wallet@mWallet/Transfer/Execute", FRIEND,
                "{\"SourceID\":\"" + FRIEND + "\",\"TargetID\":\"" + MOBILE + "\",\"Amount\":\"7000\"}");
        J5to24Start.pullToRefresh(inbox.findViewById(R.id.swip_statementList));
        // Three seconds let the refresh request and the list update finish before the adapter
        // count and the hidden txt_loading are checked.
        Host.pass(Duration.ofSeconds(3));
        RecyclerView list = inbox.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, inbox.findViewById(R.id.txt_loading).getVisibility());
    }
}
