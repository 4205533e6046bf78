package com.zalvenix.bermi.video.ads

import android.content.Context
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.AnalyticsTracker
import com.zalvenix.bermi.common.EventTracker
import com.flurry.android.a.f_2
import com.flurry.android.a.o
import com.flurry.android.a.r
import com.flurry.android.i_2
import java.lang.ref.WeakReference
import java.util.LinkedHashSet
import java.util.LinkedList

/**
 * Same two-ad budget as the AppLovin manager, but loads in flight are tracked as objects in
 * activeAds instead of a counter.
 */
class FlurryNativeAdManager(context: Context) : AdProvider<o>, i_2, r {

    private val contextRef = WeakReference(context)
    private val activeAds = LinkedHashSet<o>()
    private val trackedIds = LinkedHashSet<Int>()
    private val adQueue = LinkedList<o>()
    override val queue: LinkedList<o>
        get() = adQueue
    override val providerName = "yahoo"
    override val renderer: AdBinder<o>
        get() = FlurryAdBinder

    override fun reset() {
        // For example, 0 queued + 1 active = 1 < 2, so one more load starts.
        if (queue.size + activeAds.size < 2) {
            requestAd()
        }
    }

    init {

        // Set up with this manager as listener and the app id from resources before any load is
        // made.
        val fHB = com.flurry.android.h_2.a_2()
        fHB.a(true)
        fHB.a(10L)
        fHB.a(this)
        fHB.a(context, context.getString(R.string.flurry_app_id))
    }

    /**
     * A queued ad must be non-null, with d() true and c() false. This is checked on arrival and
     * again in take().
     */
    private fun isUsable(ad: o?): Boolean {
        return ad != null && ad.d() && !ad.c()
    }

    private fun requestAd() {
        // No request is made once the context is collected. Each new ad stays in activeAds until h
        // or the three-argument a removes it.
        contextRef.get()?.apply {
            val ad = o(this, "Native")
            ad.a(this@FlurryNativeAdManager)
            ad.b()
            activeAds.add(ad)
        }
    }

    fun trackImpression(ad: o) {
        contextRef.get()?.apply {
            if (!trackedIds.contains(ad.hashCode())) {
                EventTracker.trackDisplayFlurryAd(this)
                trackedIds.add(ad.hashCode())
            }
        }
    }

    override fun show(ad: o) {
        ad.a()
    }

    override fun take(): o? {
        val ad = if (queue.isEmpty()) {
            null
        } else {
            val ad = queue.pollFirst()
            // An unusable head ad is dropped, not requeued, and null is returned even if later ads
            // are usable.
            if (ad != null && isUsable(ad)) {
                ad
            } else {
                null
            }
        }
        // The refill runs after the head is removed, so a dropped ad frees its slot.
        reset()
        return ad
    }

    override fun f() {
        reset();
    }
    /**
     * The ad leaves activeAds whether or not it is queued, so the following reset() can replace
     * it.
     */
    override fun h(ad: o?) {
        if (isUsable(ad)) {
            // push adds at the head, so take() serves the newest ad first.
            queue.push(ad)
        }
        activeAds.remove(ad)
        // Check the active ads and see if we need
        // to request new ones
        reset()
    }
    override fun e(ad: o?) {
        contextRef.get()?.apply {
            AnalyticsTracker.trackAdImpression(this)
        }
    }

    override fun b(ad: o?) {}
    override fun c(ad: o?) {}
    override fun d(ad: o?) {}
    override fun g(ad: o?) {}
    override fun f(ad: o?) {}
    /**
     * Only frees the active slot; a new load waits for the next reset().
     */
    override fun a(ad: o?, error: f_2?, code: Int) {
        activeAds.remove(ad)
    }
    override fun a(ad: o?) {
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
                        // The application context is stored so the singleton never holds an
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
