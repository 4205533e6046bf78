/*
 * Callbacks for one AdTiming interstitial. On ready it stores the ad in the manager, and it relays
 * each event to the manager's VideoAdCallback when one is set.
 */
package com.zalvenix.bermi.video.ads

import android.content.Context
import android.util.Log
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAd
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener

class InterstitialListener(private val manager: AdTimingManager, private val ad: InterstitialAd, private val context: Context) : InterstitialAdListener {
    override fun onADReady() {
        Log.d("AdTiming", "Interstitial ad received")
        if (ad != null) {
            manager.getInterstitialAds().push(ad)
        }
        manager.listener?.onReady()
    }

    override fun onADFail(error: String) {
        Log.d("AdTiming", "Interstitial ad failed to load: $error")
        manager.listener?.onFailed(error)
        // Starts another load whenever the manager holds no interstitial.
        manager.ensureInterstitial()
    }

    override fun onADClick() {
        manager.listener?.onClicked()
    }

    override fun onADClose() {
        // Reports completion with true and then destroys this ad. The ad is not removed from the
        // manager's list here.
        manager.listener?.onFinished(true)
        ad.destroy(context);
    }
};
