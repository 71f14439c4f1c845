/*
 * Small static helpers that describe the device and its state: network reachability, the app's
 * version name and a readable device model. A blank-string test is included, and the model
 * formatting relies on it.
 */
package io.idco.idpush.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class IdPushUtils {
    public static boolean isOnline(Context context) {
        boolean isOnline = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // A network that is still connecting also counts as online; a null service or any
            // other exception yields false.
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                isOnline = true;
            }
        } catch (Exception e) {
            return false;
        }
        return isOnline;
    }


    public static String getAppVersionName(Context context) {
        try {

            // The package looked up is the one stored in preferences, not the context's own
            // package. If the lookup throws, for example for a package that is not installed, the
            // result is "UNKNOWN".
            String packageName = IdPushSPHelper.getString(context, "IDPUSH_Setting_v1", "packageName", "");
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            String version = packageInfo.versionName;
          return version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "UNKNOWN";
    }



    public static String getModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix check is case-sensitive: manufacturer "samsung" with model "SM-G960F" gives
        // "Samsung SM-G960F".
        if (model.startsWith(manufacturer)) {
            return capitalizeModelPhone(model);
        } else {
            return capitalizeModelPhone(manufacturer) + " " + model;
        }
    }

    public static boolean isEmpty(String text) {
        if (text == null) {
            return true;
        }

        // Whitespace is removed first, so a string made only of spaces or tabs counts as empty.
        text = text.replaceAll("\\s+", "");
        if (text.equals("") || text.length() == 0) {
            return true;
        } else {
            return false;
        }
    }


    public static String capitalizeModelPhone(String model) {
        if (isEmpty(model)) {
            return "";
        }

        char first = model.charAt(0);
        if (Character.isUpperCase(first)) {

            return model;
        } else {
            return Character.toUpperCase(first) + model.substring(1);
        }
    }
}
