// Stand-in for AppLovin's legacy AppLovinNativeAdService: a plain no-ad stand-in. loadNextAd() answers
// on the main looper, after the call, with onNativeAdsFailedToLoad(NO_FILL); there is never an ad, so
// there is nothing to precache.
package com.applovin.nativeAds;

import android.os.Handler;
import android.os.Looper;

public class AppLovinNativeAdService {
    public static final int NO_FILL = 204;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void loadNextAd(AppLovinNativeAdLoadListener listener) {
        handler.post(() -> listener.onNativeAdsFailedToLoad(NO_FILL));
    }

    public void precacheResources(AppLovinNativeAd ad, AppLovinNativeAdPrecacheListener listener) {
        handler.post(() -> listener.onNativeAdImagePrecachingFailed(ad, NO_FILL));
    }
}
