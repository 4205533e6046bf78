// Stand-in for the AdTiming SDK (com.aiming.mdt, served by no registry): a plain stand-in.
// init() succeeds, answering on the main looper after the call; the native and interstitial
// requests it then takes are never filled and never answered (an answer of "no fill" would make the
// app's retry-on-failure listeners ask again at once, without end); the rewarded VideoAd is filled
// with a local video.
package com.aiming.mdt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AdtAds {
    private static boolean initialized;

    private AdtAds() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(Context context, String appKey, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }
}
