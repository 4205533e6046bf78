package com.zalvenix.bermi.video.ads

import android.app.Activity
import android.util.Log
import com.aiming.mdt.sdk.ad.videoad.VideoAd
import com.aiming.mdt.sdk.ad.videoad.VideoAdListener

/**
 * Reports SDK events for one load request back into the shared state of the manager.
 */
class RewardedAdListener(
    private val owner: RewardedVideoManager,
    private val ad: VideoAd,
    private val activity: Activity
) : VideoAdListener {

    override fun onADReady(placementId: String) {
        // This method is called after the ad receives from the server.
        Log.d("AdTiming", "Rewarded ad received")
        ad?.apply {
            // push adds at the head of readyAds, which is where show() polls from.
            owner.readyAds.push(this)
            owner.loading = false
            owner.callback?.onReady()
        }
        if (ad.isReady(placementId)) {
            Log.d("AdTiming", "Rewarded ad is ready")
        } else {
            Log.d("AdTiming", "Rewarded ad NOT ready")
        }
    }

    override fun onADClick(placementId: String) {
        // This method is called when user clicks the Ad
        Log.d("AdTiming", "Rewarded ad clicked")
        owner.callback?.onClicked()
    }

    override fun onADFail(msg: String) {
        // This method is called when the Ad receiving is failed
        owner.loading = false
        owner.callback?.onFailed(msg)
        Log.d("AdTiming", "Rewarded ad failed to show: $msg")
        // Retries through the manager's remembered activity and does nothing if that activity is
        // gone. A load starts only when no ad is ready.
        owner.preload()
    }

    override fun onAdFinish(placementId: String, completed: Boolean) {
        // This method is called when user finished watching the ad.
        Log.d("AdTiming", "Rewarded ad finished")
        owner.callback?.onFinished(completed)
        // Preloads with the activity this load was requested with, which this listener holds
        // strongly.
        owner.preload(activity)
    }
}
