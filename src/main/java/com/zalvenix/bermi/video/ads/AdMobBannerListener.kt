/*
 * Logs AdMob banner lifecycle callbacks. Load and open events go to EventTracker through the
 * manager's weakly held context.
 */
package com.zalvenix.bermi.video.ads

import android.util.Log
import com.zalvenix.bermi.common.EventTracker
import com.google.android.gms.ads.AdListener

// A custom listener that extends AdListener and overrides necessary methods
class AdMobBannerListener(private val manager: NativeAdManager) : AdListener() {

    override fun onAdLoaded() {
        Log.d("AdManager", "Admob Banner Ad Impression")
        // A load is counted as a banner display. The event is skipped silently if the context has
        // already been collected.
        manager.contextRef.get()?.let { EventTracker.trackDisplayBannerAd(it) }
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        Log.d("AdManager", "Failed to load AdMob banner ad, error code: $errorCode")
    }

    override fun onAdOpened() {
        Log.d("AdManager", "Admob Banner Ad overlay opened")
        // The banner click is recorded when the ad overlay opens, not in onAdClicked, which only
        // logs.
        manager.contextRef.get()?.let { EventTracker.trackClickBannerAd(it) }
    }

    override fun onAdClosed() {
        // Ad closed
    }

    override fun onAdLeftApplication() {
        // Redirected to another application
    }

    override fun onAdClicked() {
        Log.d("AdManager", "Admob Banner Ad Click")
    }
}
