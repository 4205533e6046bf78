/*
 * Appends each ad the loader delivers to the manager's queue, then calls reset, which loads again
 * only if the queue is still empty.
 */
package com.zalvenix.bermi.video.ads

import com.google.android.gms.ads.formats.UnifiedNativeAd

class UnifiedAdLoadedListener(private val manager: NativeAdManager) : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd) {
        manager.ads.add(ad)
        manager.reset()
    }
}
