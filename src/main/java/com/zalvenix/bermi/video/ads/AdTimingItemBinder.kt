/*
 * Builds an AdTiming NativeAdView in code and inflates the AdTiming stub inside it, then adds it
 * to the row's item view and records the impression. It wires the title, description, media and
 * icon views, and attaches the native ad last.
 */
package com.zalvenix.bermi.video.ads

import android.view.LayoutInflater
import android.view.ViewGroup
import com.aiming.mdt.sdk.ad.nativead.NativeAdView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.video.ads.NativeAdAdapter.AdListener2 as AdClickListener
import com.zalvenix.bermi.video.ads.NativeAdAdapter.NativeAdViewHolder as AdViewHolder
import kotlinx.android.synthetic.main.stub_ad_adtiming.view.*

object AdTimingItemBinder : AdBinder<AdTimingManager.NativeAdWrapper> {
    override fun bind(holder: AdViewHolder, ad: AdTimingManager.NativeAdWrapper, listener: AdClickListener) {
        val context = holder.itemView.context
        val adView = NativeAdView(context)
        val contentView = LayoutInflater.from(context).inflate(R.layout.stub_ad_adtiming, adView, true)
        (holder.itemView as ViewGroup).addView(adView)
        AdTimingManager.getInstance(context).markShown(ad)
        contentView.headlineView.text = ad.getInfo().title
        contentView.bodyView.text = ad.getInfo().desc
        adView.titleView = contentView.headlineView
        adView.mediaView = contentView.mediaView
        adView.adIconView = contentView.iconView;
        adView.descView = contentView.bodyView
        // The whole ad view is registered as the call-to-action, so a tap anywhere on it counts.
        adView.callToActionView = adView
        adView.nativeAd = ad.getNativeAd()
    }
}
