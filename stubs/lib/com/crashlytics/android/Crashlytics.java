// Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics), which no reachable registry serves.
// A Fabric kit whose log(String) writes to android.util.Log instead of a crash report service.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    @Override
    public String getIdentifier() {
        return "com.crashlytics.android";
    }

    public static void log(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
