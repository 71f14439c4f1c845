package ir.pelletia.kipo.view.widgets;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ir.pelletia.kipo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The branches between "no network" and "VPN": what passes, and what each shows. */
@RunWith(RobolectricTestRunner.class)
public class CheckNetworkTest {

    @Test
    public void onlineWithoutVpnPassesSilentlyAndAVpnBlocksWithOneDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        CustomDialogs.vpnDialog = null;

        // connected mobile data
        assertTrue(CheckNetwork.isInternetAvailable(activity));
        assertFalse(CheckNetwork.isVpnEnabled(activity));
        assertNull(ShadowDialog.getLatestDialog());

        // an active network that is still connecting is let through without a dialog
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertTrue(CheckNetwork.isInternetAvailable(activity));
        assertNull(ShadowDialog.getLatestDialog());

        // connected through a VPN
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        network.setActiveNetworkInfo(mobile);
        network.addNetwork(ShadowNetwork.newInstance(77), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(CheckNetwork.isInternetAvailable(activity));
        assertTrue(CustomDialogs.vpnDialog.isShowing());
        assertSame(CustomDialogs.vpnDialog, ShadowDialog.getLatestDialog());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // checking again while the VPN dialog is up does not stack a second one
        assertFalse(CheckNetwork.isInternetAvailable(activity));
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // isVpnEnabled shows the dialog on every call that finds a VPN
        assertTrue(CheckNetwork.isVpnEnabled(activity));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        CustomDialogs.vpnDialog.findViewById(R.id.dialog_button).performClick();
        assertFalse(CustomDialogs.vpnDialog.isShowing());
    }
}
