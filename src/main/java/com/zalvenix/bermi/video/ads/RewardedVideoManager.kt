/*
 * Holds rewarded AdTiming video ads until they are shown. It initialises the SDK, and preload()
 * requests one ad when none is ready. RewardedAdListener pushes loaded ads onto readyAds and
 * clears loading, and show() plays the first ready ad. loading keeps to one request at a time.
 * callback is the single receiver of ad events and is replaced on every get() and show(), and one
 * instance is shared through get().
 */
package com.zalvenix.bermi.video.ads

import android.app.Activity
import android.content.Context
import android.util.Log
import com.aiming.mdt.sdk.AdtAds
import com.aiming.mdt.sdk.Callback
import com.aiming.mdt.sdk.ad.videoad.VideoAd
import com.zalvenix.bermi.R
import java.lang.ref.WeakReference
import java.util.LinkedList

class RewardedVideoManager(activity: Activity) : Callback {

    /**
     * Set by requestAd() and cleared by RewardedAdListener on ready or failure; while it is true,
     * no new request starts.
     */
    internal var loading: Boolean = false
    internal var callback: VideoAdCallback? = null

    private val activityRef = WeakReference<Activity>(activity)
    internal val readyAds = LinkedList<VideoAd>()

    companion object {

        private var instance: RewardedVideoManager? = null

        @JvmStatic
        fun obtain(activity: Activity) = get(activity)

        fun get(activity: Activity, callback: VideoAdCallback? = null): RewardedVideoManager {
            var i = instance
            if (i == null) {
                synchronized(this) {
                    i = instance
                    if (i == null) {
                        i = RewardedVideoManager(activity)
                        instance = i
                    }
                }
            }

            // The callback is replaced on each call, so obtain() sets it to null; the activity is
            // only used when the instance is first made.
            return i!!.apply {
                this.callback = callback
            }
        }
    }

    init {
        // Initialize the AdTiming SDK only once, otherwise start preloading right away
        if (!AdtAds.isInitialized()) {
            AdtAds.init(activity, activity.getString(R.string.adt_app_id), this)
        } else {
            onSuccess()
        }
    }

    override fun onSuccess() {
        preload()
    }

    override fun onError(error: String?) {
        // SDK initialization is tried again on the next preload.
        Log.d("AdTiming", "SDK initialization failed: $error")
    }

    fun preload(activity: Activity? = null) {
        (activity ?: activityRef.get())?.apply {
            if (!AdtAds.isInitialized()) {
                AdtAds.init(this, getString(R.string.adt_app_id), this@RewardedVideoManager)
            } else if (readyAds.size < 1) {
                requestAd(this)
            }
            // Runs on every preload, whichever branch was taken above.
            AdTimingManager.getInstance(this).reset()
        }
    }

    private fun requestAd(activity: Activity) {
        // Start loading of a new Ad
        // of the RewardedVideo placement
        if (AdtAds.isInitialized() && !loading) {
            Log.d("AdTiming", "Requesting new rewarded Ad")
            VideoAd.getInstance().apply {
                setListener("YOUR_PLACEMENT_ID", RewardedAdListener(this@RewardedVideoManager, this, activity))
                loadAd(activity, "YOUR_PLACEMENT_ID")
            }
            loading = true
            callback?.onRequested()
        }
    }

    fun destroy(context: Context) {
        VideoAd.getInstance().destroyAll(context)
        readyAds.clear()
    }

    fun show(activity: Activity, callback: VideoAdCallback?): VideoAd? {
        val videoAd = if (readyAds.isEmpty())
            null
        else
            readyAds.pollFirst()

        // With nothing ready, the given callback hears onFinished(false) at once and a new load is
        // started.
        if (videoAd == null) {
            preload()
            callback?.onFinished(false)
        }

        // Set after the empty case so that later events of the shown ad reach this callback.
        this.callback = callback
        // Displays a preloaded Ad
        videoAd?.show(activity, "YOUR_PLACEMENT_ID")

        return videoAd
    }
}
