/*
 * Reports whether the device has a usable internet connection, treating an active VPN as unusable,
 * and shows a dialog from CustomDialogs when there is no network or a VPN is found. Both static
 * methods gather the connected-or-connecting networks the same way: through getAllNetworks on API
 * 21 and later, and through getAllNetworkInfo before it. isInternetAvailable checks the active
 * network first, while isVpnEnabled skips that check.
 */
package ir.pelletia.kipo.view.widgets;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CheckNetwork {

    private static final String TAG = "CheckNetwork";

    /**
     * Returns false and shows the network dialog when there is no active network, and false when a
     * VPN is among the connected networks. It returns true otherwise, including when an active
     * network exists but is not connected, which is only logged.
     */
    public static boolean isInternetAvailable(Activity activity) {
        boolean available = true;
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            available = false;
            Log.d(TAG, "no internet connection");
            CustomDialogs.ShowNetworkDialog(activity);
        } else {
            if (activeNetworkInfo.isConnected()) {
                available = true;

                List<NetworkInfo> networkInfos = new ArrayList<NetworkInfo>();
                boolean hasVPN = false;

                ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Network[] activeNetworks = cm.getAllNetworks();
                    for (Network n : activeNetworks) {
                        NetworkInfo nInfo = cm.getNetworkInfo(n);
                        if (nInfo.isConnectedOrConnecting())
                            networkInfos.add(nInfo);
                    }
                } else {
                    NetworkInfo[] otherNetworkInfo = cm.getAllNetworkInfo();

                    for (NetworkInfo nInfo : otherNetworkInfo) {
                        if (nInfo.isConnectedOrConnecting())
                            networkInfos.add(nInfo);
                    }
                }
                // The VPN test runs only on API 21 and later, so on older releases hasVPN stays
                // false and a connected device returns true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    for (NetworkInfo net : networkInfos) {
                        hasVPN |= net.getType() == ConnectivityManager.TYPE_VPN;
                    }
                // The && stops before isShowing when there is no VPN, so the catch is reached only
                // with a VPN present. A throw from isShowing, such as a NullPointerException while
                // vpnDialog is null, still shows the dialog.
                try {
                    if (hasVPN && !CustomDialogs.vpnDialog.isShowing())
                        CustomDialogs.ShowVpnDialog(activity);
                } catch (Exception e) {
                    CustomDialogs.ShowVpnDialog(activity);
                    e.printStackTrace();
                }
                if (hasVPN) {
                    available = false;
                }
            } else {
                Log.d(TAG, " internet connection");
            }
        }
        return available;
    }

    /**
     * Runs the same VPN scan without looking at the active network. It shows the VPN dialog each
     * time a VPN is found, without checking whether one is already showing, and before API 21 it
     * returns false.
     */
    public static boolean isVpnEnabled(Activity activity) {
        boolean hasVPN = false;
        List<NetworkInfo> networkInfos = new ArrayList<NetworkInfo>();

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] activeNetworks = cm.getAllNetworks();
            for (Network n : activeNetworks) {
                NetworkInfo nInfo = cm.getNetworkInfo(n);
                if (nInfo.isConnectedOrConnecting())
                    networkInfos.add(nInfo);
            }
        } else {
            NetworkInfo[] otherNetworkInfo = cm.getAllNetworkInfo();

            for (NetworkInfo nInfo : otherNetworkInfo) {
                if (nInfo.isConnectedOrConnecting())
                    networkInfos.add(nInfo);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            for (NetworkInfo net : networkInfos) {
                hasVPN |= net.getType() == ConnectivityManager.TYPE_VPN;
            }

        if (hasVPN)
            CustomDialogs.ShowVpnDialog(activity);
        return hasVPN;
    }
}
