/*
 * Keeps a one-item pool of AdMob UnifiedNativeAds and loads banners. Construction builds one
 * AdLoader: its UnifiedAdLoadedListener appends each loaded ad to the queue and calls reset, and
 * its AdMobListener reports clicks and impressions. reset requests an ad whenever the queue is
 * empty and no load is running. take polls the head and then calls reset, so the pool refills as
 * it drains.
 */
package com.zalvenix.bermi.video.ads

import android.content.Context
import android.view.View
import com.zalvenix.bermi.Experiments
import com.zalvenix.bermi.common.EventTracker
import com.zalvenix.bermi.mvvm.model.schema.AdConfig
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import java.lang.ref.WeakReference
import java.util.LinkedHashSet
import java.util.LinkedList

class NativeAdManager(context: Context) : AdPool<UnifiedNativeAd> {
    /**
     * Held weakly so the singleton does not keep the context alive. The ad listeners read it and
     * skip tracking once it is cleared.
     */
    val contextRef = WeakReference(context);
    /**
     * Hash codes of ads already logged as displayed; never cleared.
     */
    private val shownAdIds = LinkedHashSet<Int>()

    override fun markShown(ad: UnifiedNativeAd) {
        contextRef.get()?.let {
            if (!shownAdIds.contains(ad.hashCode())) {
                EventTracker.trackDisplayAdmobAd(it)
                shownAdIds.add(ad.hashCode())
            }
        };
    }

    /**
     * With the experiment off, the view is hidden and nothing loads. With it on, a load starts,
     * the view is shown, and the banner listener is attached after the request is issued.
     */
    fun bindBanner(adView: AdView) {
        if (Experiments.isBannerAds()) {
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
            adView.visibility = View.VISIBLE
            // Attach an AdListener to the adView
            adView.adListener = AdMobBannerListener(this)
        } else {
            adView.visibility = View.GONE
        }
    }

    companion object {
        private var instance: NativeAdManager? = null;

        @JvmStatic
        fun getInstance(context: Context) : NativeAdManager {
            val local = instance
            if (local != null) {
                return local;
            } else {
                synchronized(NativeAdManager) {
                    val existing = instance
                    if (existing != null) {
                        return existing
                    }
                    val newInstance = NativeAdManager(context)
                    instance = newInstance
                    return newInstance
                }
            }
        }
    }


    /**
     * Public so that UnifiedAdLoadedListener can append to it; reset and take read it through
     * queue.
     */
    val ads = LinkedList<UnifiedNativeAd>()
    private val adSource = "google"
    private val loader: AdLoader
    /**
     * Native videos start with sound on. The reset at the end issues the first request, so
     * constructing the manager already starts loading.
     */
    init {
        val options = VideoOptions.Builder().setStartMuted(false).build()
        val adOptions = NativeAdOptions.Builder().setVideoOptions(options).build()
        loader = AdLoader.Builder(context.applicationContext, "YOUR_ADMOB_NATIVE_AD_UNIT_ID")
                .forUnifiedNativeAd(UnifiedAdLoadedListener(this))
                .withAdListener(AdMobListener(this))
                .withNativeAdOptions(adOptions)
                .build()
        reset()
    }


    /**
     * The isLoading guard keeps at most one request in flight, and each request asks for a single
     * ad.
     */
    private fun loadAds() {
        if (!loader.isLoading) {
            loader.loadAds(AdRequest.Builder().build(), 1)
        }
    }


    override val queue: LinkedList<UnifiedNativeAd>
        get() = ads

    override val providerName: String
        get() = adSource

    override fun reset() {
        // The target size is one, so only an empty queue triggers a load.
        if (queue.size < 1) {
            loadAds()
        }
    }

    override fun configure(config: AdConfig): AdProvider<UnifiedNativeAd>? {
        return super.configure(config)
    }

    /**
     * Returns null on an empty queue but still triggers a load. The returned ad is no longer
     * tracked by the pool.
     */
    override fun take(): UnifiedNativeAd? {
        val result = queue.takeIf { it.isNotEmpty() }?.pollFirst()
        reset()
        return result;
    }

    override val renderer: AdBinder<UnifiedNativeAd>
        get() = AdMobItemBinder

    override fun destroyAd(ad: UnifiedNativeAd) {
        ad.destroy()
    }
}
