// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): device checks.
package com.flurry.sdk.ads;

import android.content.Context;
import android.os.Build;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** A restricted context (Context.isRestricted) may not run everything an ad asks for. */
    public static boolean isRestricted(Context context) {
        return context != null && context.isRestricted();
    }

    public static boolean isSdkAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }
}
