/*
 * Wraps android.util.Log so every debug, error, info, warning and verbose call passes through one
 * static switch. When the switch is on, each method forwards to the matching Log method and
 * returns its result, the number of bytes written. When the switch is off, the method logs nothing
 * and returns 0. The numeric and boolean overloads turn their value into a string before
 * forwarding.
 */
package io.idco.idpush.tools;

import android.util.Log;

public class IdPushLogHelper {

    /**
     * Public and mutable, so any caller can turn logging on or off for the whole process at once;
     * it starts enabled.
     */
    public static boolean allowLog = true;
    public static int d(String tag, String msg) {
        if (allowLog) {
            return Log.d(tag, msg);
        }
        // Nothing is written when logging is disabled, and 0 is returned instead of a byte count.
        return 0;
    }
    public static int d(String tag, String msg, Throwable tr) {
        if (allowLog) {
            return Log.d(tag, msg, tr);
        }
        return 0;
    }

    /**
     * The numeric and boolean overloads build the message by concatenating with an empty string,
     * so 42 logs as "42" and true logs as "true".
     */
    public static int d(String tag, int msg) {
        if (allowLog) {
            return Log.d(tag, msg + "");
        }
        return 0;
    }
    public static int d(String tag, boolean msg) {
        if (allowLog) {
            return Log.d(tag, msg + "");
        }
        return 0;
    }
    public static int d(String tag, long msg) {
        if (allowLog) {
            return Log.d(tag, msg + "");
        }
        return 0;
    }
    public static int d(String tag, float msg) {
        if (allowLog) {
            return Log.d(tag, msg + "");
        }
        return 0;
    }
    public static int d(String tag, double msg) {
        if (allowLog) {
            return Log.d(tag, msg + "");
        }
        return 0;
    }
    public static int d(String tag, int msg, Throwable tr) {
        if (allowLog) {
            return Log.d(tag, msg + "", tr);
        }
        return 0;
    }

    /**
     * This Exception overload does the same as the Throwable one below; Java picks it whenever the
     * argument's static type is Exception or a subclass of it.
     */
    public static int e(String tag, String msg, Exception tr) {
        if (allowLog) {
            return Log.e(tag, msg, tr);
        }
        return 0;
    }
    public static int e(String tag, String msg, Throwable tr) {
        if (allowLog) {
            return Log.e(tag, msg, tr);
        }
        return 0;
    }
    public static int e(String tag, String msg) {
        if (allowLog) {
            return Log.e(tag, msg);
        }
        return 0;
    }
    public static int i(String tag, String msg, Exception tr) {
        if (allowLog) {
            return Log.i(tag, msg, tr);
        }
        return 0;
    }
    public static int i(String tag, String msg, Throwable tr) {
        if (allowLog) {
            return Log.i(tag, msg, tr);
        }
        return 0;
    }
    public static int i(String tag, String msg) {
        if (allowLog) {
            return Log.i(tag, msg);
        }
        return 0;
    }
    public static int w(String tag, String msg) {
        if (allowLog) {
            return Log.w(tag, msg);
        }
        return 0;
    }
    public static int w(String tag, String msg, Throwable tr) {
        if (allowLog) {
            return Log.w(tag, msg, tr);
        }
        return 0;
    }
    public static int v(String tag, String msg) {
        if (allowLog) {
            return Log.v(tag, msg);
        }
        return 0;
    }
    public static int v(String tag, String msg, Throwable tr) {
        if (allowLog) {
            return Log.v(tag, msg, tr);
        }
        return 0;
    }
}
