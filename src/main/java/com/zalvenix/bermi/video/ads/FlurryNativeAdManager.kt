/*
 * Keeps a small queue of Flurry native ads. Once the Flurry session starts, reset() fetches new
 * ads while queued plus in-flight ones stay below two, and onFetched() or onError() takes a fetch
 * out of activeAds. take() hands out the next usable ad and tops up again. Usable ads are pushed
 * on the front of the queue, so the newest fetched ad is served first. Impressions and clicks go
 * to the trackers, show() destroys an ad once used, and one instance is shared through get().
 */
package com.zalvenix.bermi.video.ads

import android.content.Context
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.AnalyticsTracker
import com.zalvenix.bermi.common.EventTracker
import com.flurry.android.FlurryAdModule
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryAgentListener
import com.flurry.android.ads.FlurryAdErrorType
import com.flurry.android.ads.FlurryAdNative
import com.flurry.android.ads.FlurryAdNativeListener
import java.lang.ref.WeakReference
import java.util.LinkedHashSet
import java.util.LinkedList

class FlurryNativeAdManager(context: Context) : AdProvider<FlurryAdNative>, FlurryAgentListener, FlurryAdNativeListener {

    private val contextRef = WeakReference(context)
    private val activeAds = LinkedHashSet<FlurryAdNative>()
    private val trackedIds = LinkedHashSet<Int>()
    private val adQueue = LinkedList<FlurryAdNative>()
    override val queue: LinkedList<FlurryAdNative>
        get() = adQueue
    override val providerName = "yahoo"
    override val renderer: AdBinder<FlurryAdNative>
        get() = FlurryAdBinder

    override fun reset() {
        // activeAds counts fetches still in flight; e.g. one queued ad and one running fetch give
        // 1 + 1, so no request is made.
        if (queue.size + activeAds.size < 2) {
            requestAd()
        }
    }

    init {

        val fHB = FlurryAgent.Builder()
        fHB.withLogEnabled(true)
        fHB.withContinueSessionMillis(10L)
        // This listener receives onSessionStarted(), which calls reset(); init itself requests
        // nothing.
        fHB.withListener(this)
        // The served SDK (12.x) has native ads only once its ads module is registered.
        fHB.withModule(FlurryAdModule())
        fHB.build(context, context.getString(R.string.flurry_app_id))
    }

    /**
     * A queued ad must be non-null, ready and not expired. This is checked on arrival and
     * again in take().
     */
    private fun isUsable(ad: FlurryAdNative?): Boolean {
        return ad != null && ad.isReady && !ad.isExpired
    }

    private fun requestAd() {
        // No request is made once the context is collected. Each new ad stays in activeAds until onFetched
        // or onError removes it.
        contextRef.get()?.apply {
            val ad = FlurryAdNative(this, "Native")
            ad.setListener(this@FlurryNativeAdManager)
            ad.fetchAd()
            activeAds.add(ad)
        }
    }

    fun trackImpression(ad: FlurryAdNative) {
        contextRef.get()?.apply {
            // Each ad is reported to the event tracker once, keyed by hashCode; onImpressionLogged
            // reports to analytics separately.
            if (!trackedIds.contains(ad.hashCode())) {
                EventTracker.trackDisplayFlurryAd(this)
                trackedIds.add(ad.hashCode())
            }
        }
    }

    override fun show(ad: FlurryAdNative) {
        ad.destroy()
    }

    override fun take(): FlurryAdNative? {
        val ad = if (queue.isEmpty()) {
            null
        } else {
            val ad = queue.pollFirst()
            // A polled ad that is no longer usable, e.g. one that expired while queued, is
            // dropped, and null is returned even if other ads wait.
            if (ad != null && isUsable(ad)) {
                ad
            } else {
                null
            }
        }
        reset()
        return ad
    }

    override fun onSessionStarted() {
        reset();
    }
    override fun onFetched(ad: FlurryAdNative?) {
        if (isUsable(ad)) {
            // push() adds at the front, so pollFirst() in take() serves the newest ad first.
            queue.push(ad)
        }
        activeAds.remove(ad)
        // Check the active ads and see if we need
        // to request new ones
        reset()
    }
    override fun onImpressionLogged(ad: FlurryAdNative?) {
        contextRef.get()?.apply {
            AnalyticsTracker.trackAdImpression(this)
        }
    }

    override fun onShowFullscreen(ad: FlurryAdNative?) {}
    override fun onCloseFullscreen(ad: FlurryAdNative?) {}
    override fun onAppExit(ad: FlurryAdNative?) {}
    override fun onExpanded(ad: FlurryAdNative?) {}
    override fun onCollapsed(ad: FlurryAdNative?) {}
    override fun onError(ad: FlurryAdNative?, error: FlurryAdErrorType?, code: Int) {
        // No new request is made here; the next take(), onFetched() or session start tops up.
        activeAds.remove(ad)
    }
    override fun onClicked(ad: FlurryAdNative?) {
        contextRef.get()?.apply {
            EventTracker.trackClickFlurryAd(this)
        }
    }

    companion object {
        private var instance: FlurryNativeAdManager? = null

        @JvmStatic
        fun get(context: Context): FlurryNativeAdManager {
            var i = instance
            if (i == null) {
                synchronized(this) {
                    i = instance
                    if (i == null) {
                        // The application context keeps the weak reference from pointing at an
                        // activity.
                        i = FlurryNativeAdManager(context.applicationContext)
                        instance = i
                    }
                }
            }

            return i!!
        }
    }
}
