// Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK), which no reachable registry serves.
// Fabric.with only notes in the log which kits were started; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final String TAG = "Fabric";

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i(TAG, "kit started: " + kit.getIdentifier());
        }
    }
}
