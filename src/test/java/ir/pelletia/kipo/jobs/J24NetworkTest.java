/*
 * Runs the inbox screen under two faked network states set through Robolectric's
 * ConnectivityManager shadow: first no active network, then an added VPN network. With no network
 * the inbox shows a dialog carrying the no_connection text and a visible retry button; restoring
 * the saved network and pressing retry loads the list. With a VPN, the shared
 * CustomDialogs.vpnDialog must be the latest dialog and showing.
 */
package ir.pelletia.kipo.jobs;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.presenter.rest.Host;
import ir.pelletia.kipo.view.activity.MainActivity;
import ir.pelletia.kipo.view.widgets.CustomDialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24: a screen checks the network: none → the network dialog; a VPN → the VPN dialog. */
@RunWith(RobolectricTestRunner.class)
public class J24NetworkTest {

    private static final String MOBILE = "989120002401";
    private static final String FRIEND = "989120002402";

    @Test
    public void noNetworkShowsNetworkDialogThenRetryLoads() {
        MainActivity main = J5to24Start.signedIn(MOBILE, "Kian", "Bahrami", 0);
        Host.backend.addUser(FRIEND, "Reza", "Karimi", 100000);
        // A 3000 transfer from the friend to the user gives the retry one item to load into the
        // inbox list.
        J5to24Start.post("Wallet@mWallet/Transfer/Execute", FRIEND,
                "{\"SourceID\":\"" + FRIEND + "\",\"TargetID\":\"" + MOBILE + "\",\"Amount\":\"3000\"}");
        // The active network is saved before being cleared, so the retry below can restore it.
        NetworkInfo wifi = ((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        connectivity(main).setActiveNetworkInfo(null);

        main.findViewById(R.id.lyt_magicMsg).performClick();
        Activity inbox = J5to24Start.next(main);
        // Reads every text in the latest dialog's window, so the check does not depend on which
        // view holds the message.
        List<String> dialog = Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog.toString(), dialog.contains(inbox.getString(R.string.no_connection)));
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.btn_try).getVisibility());

        ShadowDialog.getLatestDialog().dismiss();
        connectivity(main).setActiveNetworkInfo(wifi);
        // Retry is pressed only after the dialog is dismissed and the network restored; settling
        // then lets the reply fill the list.
        inbox.findViewById(R.id.btn_try).performClick();
        Host.settle();
        assertEquals(1, ((RecyclerView) inbox.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void vpnShowsVpnDialog() {
        MainActivity main = J5to24Start.signedIn(MOBILE, "Kian", "Bahrami", 0);
        Network vpn = ShadowNetwork.newInstance(77);
        // The network is added as a connected VPN and also given TRANSPORT_VPN capabilities, so
        // both the network info and the capabilities report a VPN.
        connectivity(main).addNetwork(vpn, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        connectivity(main).setNetworkCapabilities(vpn, capabilities);

        main.findViewById(R.id.lyt_magicMsg).performClick();
        Activity inbox = J5to24Start.next(main);
        // assertSame requires the shown dialog to be the static instance itself, not merely one
        // with the same text.
        assertSame(CustomDialogs.vpnDialog, ShadowDialog.getLatestDialog());
        assertTrue(CustomDialogs.vpnDialog.isShowing());
        assertTrue(Host.texts(CustomDialogs.vpnDialog.getWindow().getDecorView()).contains(main.getString(R.string.vpn_off)));
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.btn_try).getVisibility());
    }

    private static ShadowConnectivityManager connectivity(Activity activity) {
        return shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
    }
}
