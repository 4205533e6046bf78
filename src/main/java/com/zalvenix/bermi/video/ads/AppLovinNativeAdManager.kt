/*
 * Keeps a small queue of AppLovin native ads for the ad adapter. reset() asks the SDK for one more
 * ad while queued plus in-flight ads stay below two, and the load callbacks queue the answers and
 * start precaching. take() hands out the oldest ad and tops up again. pendingRequests counts
 * requests with no answer yet, so it drops on both success and failure. trackAd() reports each
 * displayed ad once, keyed by hashCode, and one instance is shared through get().
 */
package com.zalvenix.bermi.video.ads

import android.content.Context
import android.util.Log
import com.applovin.nativeAds.AppLovinNativeAd
import com.applovin.nativeAds.AppLovinNativeAdLoadListener
import com.applovin.nativeAds.AppLovinNativeAdPrecacheListener
import com.applovin.sdk.AppLovinSdk
import com.zalvenix.bermi.common.AnalyticsTracker
import com.zalvenix.bermi.common.EventTracker
import java.lang.ref.WeakReference
import java.util.LinkedHashSet
import java.util.LinkedList

class AppLovinNativeAdManager(context: Context): AdProvider<AppLovinNativeAd>, AppLovinNativeAdLoadListener, AppLovinNativeAdPrecacheListener {

    private var sdk: AppLovinSdk? = null
    private var pendingRequests: Int = 0
    private val contextRef = WeakReference(context)
    private val precachedIds = LinkedHashSet<Int>()
    private val adQueue = LinkedList<AppLovinNativeAd>()
    override val queue: LinkedList<AppLovinNativeAd>
        get() = adQueue
    override val providerName = "applovin2"
    override val renderer: AdBinder<AppLovinNativeAd>
        get() = AppLovinAdBinder

    override fun reset() {
        // Makes at most one request per call; e.g. an empty queue with one request pending gives 0
        // + 1 < 2, so one more is made, after which 0 + 2 stops further requests.
        if (queue.size + pendingRequests < 2) {
            requestAd()
        }
    }

    init {
        // The SDK must be set before reset(), since requestAd() does nothing while sdk is null.
        sdk = AppLovinSdk.getInstance(context)
        reset()
    }

    override fun onNativeAdsLoaded(ads: MutableList<AppLovinNativeAd>?) {
        // Each answer frees the slot of its request, also when it carries no ad.
        if (ads != null) {
            for (ad in ads) {
                // Declare our listener here
                sdk?.nativeAdService?.precacheResources( ad, this );
            }
            queue.addAll(ads)
        }
        // No new request is made here; the queue is topped up on the next take() or reset().
        pendingRequests--
        Log.d("AdManager", "AppLovin Ad Loaded")
    }

    private fun requestAd() {
        sdk?.apply {
            this.nativeAdService.loadNextAd(this@AppLovinNativeAdManager)
            pendingRequests += 1
        }
    }

    override fun onNativeAdImagesPrecached(ad: AppLovinNativeAd?) {
    }

    override fun onNativeAdVideoPreceached(ad: AppLovinNativeAd?) {
    }

    override fun onNativeAdVideoPrecachingFailed(ad: AppLovinNativeAd?, errorCode: Int) {
    }

    override fun onNativeAdImagePrecachingFailed(ad: AppLovinNativeAd?, errorCode: Int) {
    }

    override fun onNativeAdsFailedToLoad(errorCode: Int) {
        Log.d("AdManager", "Failed to load AppLovin ad, error code: " + errorCode);
        pendingRequests--
    }

    override fun show(ad: AppLovinNativeAd) {

    }

    fun trackAd(ad: AppLovinNativeAd) {
        contextRef.get()?.apply {
            if (!precachedIds.contains(ad.hashCode())) {
                EventTracker.trackDisplayApplovinAd(this)
                AnalyticsTracker.trackAdImpression(this)
                precachedIds.add(ad.hashCode())
            }
        }
    }

    override fun take(): AppLovinNativeAd? {
        val ad = if (queue.isEmpty())
            null
        else
            queue.pollFirst()

        // Runs after the poll, so the removed ad no longer counts against the limit of two.
        reset()

        // An ad with neither an image nor a video URL is dropped, not requeued, and the caller
        // gets null even if more ads are queued.
        if (ad == null || ad?.imageUrl.isNullOrEmpty() && ad?.videoUrl.isNullOrEmpty()) {
            return null
        }

        return ad
    }

    companion object {

        private var instance: AppLovinNativeAdManager? = null

        @JvmStatic
        fun get(context: Context): AppLovinNativeAdManager {
            var i = instance
            if (i == null) {
                synchronized(this) {
                    i = instance
                    if (i == null) {
                        // Built from the application context, so the weak reference holds the
                        // application rather than an activity.
                        i = AppLovinNativeAdManager(context.applicationContext)
                        instance = i
                    }
                }
            }

            return i!!
        }
    }

}
