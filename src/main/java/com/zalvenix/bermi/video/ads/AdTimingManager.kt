/*
 * Pools AdTiming native ads for the list and loads interstitials, as a process-wide singleton. SDK
 * init reports back through onSuccess, which calls reset. reset starts a native load while ready
 * plus in-flight ads number fewer than two. AdTimingNativeListener moves each loaded ad from
 * pendingNativeAds into the queue and calls reset again, so the pool tops up toward two. take
 * polls the queue, destroys ads without a title, and refills.
 */
package com.zalvenix.bermi.video.ads

import android.content.Context
import com.aiming.mdt.sdk.AdtAds
import com.aiming.mdt.sdk.Callback
import com.aiming.mdt.sdk.ad.interactivead.InteractiveAd
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAd
import com.aiming.mdt.sdk.ad.nativead.NativeAd
import com.aiming.mdt.sdk.bean.AdInfo
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.AnalyticsTracker
import com.zalvenix.bermi.common.EventTracker
import com.zalvenix.bermi.mvvm.model.schema.AdConfig
import java.lang.ref.WeakReference
import java.util.LinkedHashSet
import java.util.LinkedList

class AdTimingManager(context: Context) : AdPool<AdTimingManager.NativeAdWrapper>, Callback {
    /**
     * This is the SDK init callback, and it starts filling the native pool.
     */
    override fun onSuccess() {
        reset()
    }

    /**
     * Init errors start no load, so the pool fills only once some other call reaches reset, such
     * as take.
     */
    override fun onError(s: String?) {
    }

    /**
     * Pairs a loaded native ad with its AdInfo. Equality and hash combine both fields, and that
     * hash is the id that markShown records.
     */
    class NativeAdWrapper(private val ad: NativeAd, private val info: AdInfo) {

        fun getNativeAd(): NativeAd {
            return ad
        }

        fun getInfo(): AdInfo {
            return info
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NativeAdWrapper) return false

            if (ad != other.ad) return false
            if (info != other.info) return false

            return true
        }

        override fun hashCode(): Int {
            var result = ad.hashCode()
            // Example: an ad hash of 1 and an info hash of 2 give 31*1+2 = 33.
            result = 31 * result + info.hashCode()
            return result
        }

        override fun toString(): String {
            return "NativeAdWrapper(ad=$ad, info=$info)"
        }
    }

    private val contextRef = WeakReference(context)
    /**
     * Holds the hash codes of wrappers already reported as displayed. It is never cleared, so it
     * grows with each distinct ad shown.
     */
    private val shownAdIds = LinkedHashSet<Int>()
    /**
     * Holds native ads that were requested but have neither become ready nor failed. reset counts
     * them so in-flight loads are not duplicated, and the field is public so the listener can
     * remove entries.
     */
    val pendingNativeAds = LinkedHashSet<NativeAd>()

    /**
     * InterstitialListener pushes entries here when an ad is ready; nothing in this class removes
     * them.
     */
    private val interstitialAds = LinkedList<InterstitialAd>()
    private val interactiveAds = LinkedList<InteractiveAd>()

    fun getInterstitialAds(): LinkedList<InterstitialAd> {
        return interstitialAds
    }

    /**
     * The first showing of a given wrapper hash logs a display and an impression. A repeat showing
     * instead runs onSuccess, which only asks reset to top up the pool. Nothing happens at all if
     * the context is gone.
     */
    override fun markShown(ad: NativeAdWrapper) {
        contextRef.get()?.let {
            if (!shownAdIds.contains(ad.hashCode())) {
                EventTracker.trackDisplayAdtimingAd(it)
                AnalyticsTracker.trackAdImpression(it)
                shownAdIds.add(ad.hashCode())
            } else {
                onSuccess()
            }
        }
    }

    companion object {
        private var instance: AdTimingManager? = null

        @JvmStatic
        fun getInstance(activity: Context): AdTimingManager {
            val local = instance
            if (local != null) {
                return local
            } else {
                synchronized(AdTimingManager) {
                    val existing = instance
                    if (existing != null) {
                        return existing
                    }
                    // The application context is stored, so no activity is held by the singleton.
                    val newInstance = AdTimingManager(activity.applicationContext)
                    instance = newInstance
                    return newInstance
                }
            }
        }
    }

    private val nativeAds = LinkedList<NativeAdWrapper>()
    /**
     * Only this class can assign it, and while it is null the interstitial callbacks are dropped.
     */
    var listener: VideoAdCallback? = null
        private set
    private val adSource = "adtiming"

    init {

        // When the SDK is already initialized, onSuccess never fires for this instance, so the
        // pool waits for a take to call reset.
        if (!AdtAds.isInitialized()) {
            AdtAds.init(context, context.getString(R.string.adt_app_id), this)
        }
    }

    override val queue: LinkedList<NativeAdWrapper>
        get() = nativeAds

    override val providerName: String
        get() = adSource

    override fun reset() {
        // Counts ready plus in-flight ads. With one queued and none pending, 1+0 < 2, so one load
        // starts; with one queued and one pending, nothing starts. At most one load starts per
        // call.
        if (queue.size + pendingNativeAds.size < 2) {
            loadNativeAd()
        }
    }

    override fun configure(config: AdConfig): AdProvider<NativeAdWrapper>? {
        return super.configure(config)
    }

    override fun take(): NativeAdWrapper? {
        val polled = queue
                        .takeIf { it.isNotEmpty() }
                        ?.pollFirst()
        // Wrappers with a null or empty title are destroyed instead of returned, so the result can
        // be null even when the queue was non-empty.
        val result = polled?.takeIf { it.getInfo().title != null && it.getInfo().title.isNotEmpty() }
        if (polled != null && result == null) {
            destroyAd(polled)
        }
        // The refill runs on every take, including when the queue was empty.
        reset()
        return result
    }

    override val renderer: AdBinder<NativeAdWrapper>
        get() = AdTimingItemBinder

    override fun destroyAd(ad: NativeAdWrapper) {
        // Destroying needs a live context; if it is collected, the ad is dropped without being
        // destroyed.
        contextRef.get()?.let { ad.getNativeAd().destroy(it) }
    }

    /**
     * Loads only when no interstitial is held. InterstitialListener also calls this after each
     * failure, so every failure starts another attempt.
     */
    fun ensureInterstitial() {
        if (interstitialAds.size < 1) {
            loadInterstitial()
        }
    }

    fun loadInterstitial() {
        // Each call starts a new load unconditionally.
        contextRef.get()?.let {
            val ad = InterstitialAd(it, "ADTIMING_INTERSTITIAL_PLACEMENT_ID");
            ad.setListener(InterstitialListener(this, ad, it))
            ad.loadAd(it)
        }
    }

    private fun loadNativeAd() {
        contextRef.get()?.let {
            val ad = NativeAd(it, "ADTIMING_NATIVE_PLACEMENT_ID")
            ad.setListener(AdTimingNativeListener(this, ad, it))
            ad.loadAd(it)
            pendingNativeAds.add(ad)
        }
    }

}
