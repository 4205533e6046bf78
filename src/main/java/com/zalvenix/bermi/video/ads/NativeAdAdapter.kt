/*
 * Shows one native ad as a list item. On a bind with no ad held, it picks a provider from the
 * listener's configs, takes an ad from it and lets that provider's renderer draw it. On recycle it
 * passes the ad to the provider's show and clears both data and adProvider, so the next bind
 * fetches again. If no ad can be taken, the listener gets the item's position instead.
 */
package com.zalvenix.bermi.video.ads

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.BaseItem
import com.zalvenix.bermi.mvvm.model.schema.AdConfig

class NativeAdAdapter(private val listener: NativeAdAdapter.AdListener2)
    : BaseItem<NativeAdAdapter.NativeAdViewHolder,Any>(R.layout.stub_native_ad) {

    var adProvider: AdProvider<Any>? = null
        private set

    override fun wrapViewHolder(view: View) = NativeAdViewHolder(view)

    override fun onBindViewHolder(holder: NativeAdViewHolder, position: Int) {
        // An ad kept from an earlier bind is drawn again; only an empty item fetches one.
        if (data==null) {
            data = fetchAd(holder)

            if (data==null) {
                listener.onAdUnavailable(holder.adapterPosition)
                return
            }
        }

        (holder.itemView as ViewGroup).removeAllViews()
        // The view is emptied first so no views from an earlier bind remain; data!! holds because
        // a null ad returned above.
        adProvider?.renderer?.bind(holder, data!!, listener)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        // show gets the displayed ad once, at recycle, before both fields are cleared.
        data?.let { adProvider?.show(it) }

        data = null
        adProvider = null

        (holder.itemView as ViewGroup).removeAllViews()
    }

    private fun fetchAd(holder: NativeAdViewHolder) :Any? {
        selectProvider(holder)

        data = adProvider?.take()

        return data
    }

    // Picks the first enabled configured provider that has an ad ready
    private fun selectProvider(holder: NativeAdViewHolder) {
        val context = holder.itemView.context
        val configs = listener.adConfigs

        if (configs.isEmpty()) {
            loadDefaultAd(holder)
            return
        }

        // Configs are tried in list order; the first enabled one whose provider has a queued ad
        // wins.
        for (config in configs) {
            if (!config.isEnabled)
                continue

            // Unknown names give null, and configure returns null for an empty queue, so the loop
            // moves on.
            val provider: AdProvider<*>? = when(config.provider) {
                "google" -> NativeAdManager.getInstance(context)
                "adtiming" -> AdTimingManager.getInstance(context)
                "yahoo" -> FlurryNativeAdManager.get(context)
                "applovin2" -> AppLovinNativeAdManager.get(context)
                else -> null
            }?.configure(config)

            // The star-projected provider is cast so take and show work with Any data.
            adProvider = provider as? AdProvider<Any>

            if (adProvider!=null) {
                Log.d("AdManager", "Choosing to load ${adProvider?.providerName}")
                break
            }
        }
    }

    private fun loadDefaultAd(holder: NativeAdViewHolder) {
        val context = holder.itemView.context
        val defaultConfig = AdConfig("any", true)

        Log.d("AdManager","Using default config")

        // Fallback order is NativeAdManager, FlurryNativeAdManager, AdTimingManager, then
        // AppLovinNativeAdManager, each tried only after the previous one returned null.
        var provider: AdProvider<*>? = NativeAdManager.getInstance(context).configure(defaultConfig)

        if (provider==null)
            provider = FlurryNativeAdManager.get(context).configure(defaultConfig)

        if (provider==null)
            provider = AdTimingManager.getInstance(context).configure(defaultConfig)

        if (provider==null)
            provider = AppLovinNativeAdManager.get(context).configure(defaultConfig)

        adProvider = provider as? AdProvider<Any>
    }

    /**
     * Twice the 420 span that CameraPromptAdapter returns.
     */
    override fun getSpanSize() = 840

    class NativeAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) { }

    interface AdListener2 {
        val adData: Any?
        val adConfigs: List<AdConfig>

        fun onAdUnavailable(position: Int)
    }
}
