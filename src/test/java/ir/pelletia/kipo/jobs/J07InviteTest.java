/*
 * Checks the invitation screen reached from the main screen's invite button: the link it shows,
 * what the copy button puts on the clipboard and the chooser the share button starts. Both tests
 * sign in the same number through J5to24Start. The second test builds the screen itself so it can
 * pause and resume it before the link request has answered, and it then expects the link and a
 * hidden loading dialog.
 */
package ir.pelletia.kipo.jobs;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.view.widgets.CustomDialogs;
import ir.pelletia.kipo.view.activity.InvitationActivity;
import ir.pelletia.kipo.view.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7: the invitation screen shows the link from Marketing/MLM/GetUrl, copies and shares it. */
@RunWith(RobolectricTestRunner.class)
public class J07InviteTest {

    private static final String MOBILE = "989120000701";

    @Test
    public void linkShownCopiedAndShared() {
        MainActivity main = J5to24Start.signedIn(MOBILE, "Mina", "Sadeghi", 0);
        main.findViewById(R.id.btn_inviteFirends).performClick();
        Activity invite = J5to24Start.next(main);
        assertTrue(invite instanceof InvitationActivity);
        String link = ((TextView) invite.findViewById(R.id.txt_invitation_link)).getText().toString();
        // The link ends with the signed-in number in its local form, with 0 in place of the 98
        // prefix: "989120000701" becomes "09120000701".
        assertEquals("https://wallet.example/invite/09120000701", link);

        invite.findViewById(R.id.btn_invitation_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        invite.findViewById(R.id.btn_invitation_share).performClick();
        // Sharing starts a chooser wrapping an ACTION_SEND intent, and the inner intent carries
        // the link as plain text in EXTRA_TEXT.
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void linkShownAfterLeavingWhileItLoads() {
        MainActivity main = J5to24Start.signedIn(MOBILE, "Mina", "Sadeghi", 0);
        main.findViewById(R.id.btn_inviteFirends).performClick();
        // the screen opens, and the person leaves and comes back before the link has come
        Activity invite = Robolectric.buildActivity(InvitationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        J5to24Start.pauseAndResume(invite);
        assertEquals("https://wallet.example/invite/09120000701", ((TextView) invite.findViewById(R.id.txt_invitation_link)).getText().toString());
        assertFalse(CustomDialogs.loadingDialog.isShowing());
    }
}
