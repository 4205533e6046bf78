/*
 * Per-load callback for one AdTiming native ad. On ready, it wraps the ad with its info, pushes it
 * to the head of the manager's queue, removes it from pending, and asks the manager to top up.
 * Failures only clear pending, and clicks go to EventTracker.
 */
package com.zalvenix.bermi.video.ads

import android.content.Context
import android.util.Log
import com.aiming.mdt.sdk.ad.nativead.NativeAd
import com.aiming.mdt.sdk.ad.nativead.NativeAdListener
import com.aiming.mdt.sdk.bean.AdInfo
import com.zalvenix.bermi.common.EventTracker

class AdTimingNativeListener(private val manager: AdTimingManager, private val ad: NativeAd, private val context: Context) : NativeAdListener {

    override fun onADReady(adInfo: AdInfo?) {
        adInfo?.let {
            // push inserts at the head and take polls the head, so the newest ad is served first.
            manager.queue.push(AdTimingManager.NativeAdWrapper(ad, it));
            manager.pendingNativeAds.remove(ad)
        }
        // Runs even when adInfo is null, in which case the ad stays counted as pending.
        manager.reset()
        Log.d("AdManager", "AdTiming Ad Impression")
    }

    override fun onADFail(errorMsg: String?) {
        // reset is not called here, so a failed load is replaced only at the next reset call.
        manager.pendingNativeAds.remove(ad)
        Log.d("AdManager", "Failed to load AdTiming ad: " + errorMsg)
    }

    override fun onADClick(adInfo: AdInfo?) {
        EventTracker.trackClickAdtimingAd(context)
        Log.d("AdManager", "AdTiming Ad Click")
    }
}
