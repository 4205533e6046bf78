// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): the SDK log, written to logcat.
package com.flurry.sdk.ads;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void log(int level, String tag, String message) {
        Log.println(level, tag, message);
    }

    public static void log(int level, String tag, String message, Throwable throwable) {
        Log.println(level, tag, message + '\n' + Log.getStackTraceString(throwable));
    }
}
