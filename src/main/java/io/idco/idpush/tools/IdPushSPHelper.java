/*
 * Reads one string from a private SharedPreferences file, or def when the key is absent.
 */
package io.idco.idpush.tools;

import android.content.Context;

public class IdPushSPHelper {
    public static String getString(Context context, String file, String key, String def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
    }
}
