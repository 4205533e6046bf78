/*
 * Routes debug output to android.util.Log behind one static switch that starts enabled, using the
 * tag "adt" or "adt" plus a caller suffix.
 */
package com.pelderix.ads;

import android.util.Log;

public class AdLog {
    private static boolean enabled = true;

    public static void log(String message) {
        if (enabled) {
            Log.d("adt", message);
        }
    }

    public static void logTagged(String tag, String message) {
        if (enabled) {
            Log.d("adt" + tag, message);
        }
    }

    public static void logError(String message, Throwable error) {
        if (enabled) {
            Log.d("adt", message, error);
        }
    }

    public static void setLoggingEnabled(boolean isLoggingEnabled) {
        // Logged before the flag changes and whatever its value, so disabling still emits one
        // "disable logger" line.
        Log.d("adt", new StringBuilder(isLoggingEnabled ? "enable" : "disable").append(" logger").toString());
        enabled = isLoggingEnabled;
    }
}
