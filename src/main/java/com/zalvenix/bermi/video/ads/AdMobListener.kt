/*
 * Listener for the AdMob native loader. It logs failures, reports clicks to EventTracker and
 * reports impressions to AnalyticsTracker, each only while the manager's context is still alive.
 */
package com.zalvenix.bermi.video.ads

import android.util.Log
import com.zalvenix.bermi.common.AnalyticsTracker
import com.zalvenix.bermi.common.EventTracker
import com.google.android.gms.ads.AdListener

class AdMobListener(private val manager: NativeAdManager) : AdListener() {

    override fun onAdClicked() {
        Log.d("AdManager", "Admob Ad Click")
        manager.contextRef.get()?.let { EventTracker.trackClickAdmobAd(it) }
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        Log.d("AdManager", "Failed to load AdMob ad, error code: $errorCode")
    }

    /**
     * Impressions go to AnalyticsTracker rather than EventTracker. The log line is written even
     * when the context is gone.
     */
    override fun onAdImpression() {
        val context = manager.contextRef.get();
        if (context != null) {
            AnalyticsTracker.trackAdImpression(context)
        };
        Log.d("AdManager", "Admob Ad Impression")
    }
}
