package com.zalvenix.bermi.video.ads

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zalvenix.bermi.R
import com.flurry.android.ads.FlurryAdNative

/**
 * Inflates the stub into the item view, records one local impression per ad and leaves asset
 * binding to the ad.
 */
object FlurryAdBinder : AdBinder<FlurryAdNative> {
    override fun bind(holder: NativeAdAdapter.NativeAdViewHolder, ad: FlurryAdNative, listener: NativeAdAdapter.AdListener2) {
        val adView = holder.itemView
        val context = adView.context

        // Inflate the ad stub layout into the ad view provided by the recycler view
        val layout = LayoutInflater.from(context).inflate(R.layout.stub_ad_flurry, adView as ViewGroup, true)
        // Track the impression of the used ad
        FlurryNativeAdManager.get(context).trackImpression(ad)
        //Bind the text assets from the fetched ad to the proper views.
        if (ad.getAsset("headline") != null) {
            // Each text asset is bound only when present. A missing one leaves the stub's view as
            // inflated.
            ad.getAsset("headline").loadAssetIntoView(layout.findViewById(R.id.ad_headline))
        }
        if (ad.getAsset("summary") != null) {
            ad.getAsset("summary").loadAssetIntoView(layout.findViewById(R.id.ad_body))
        }
        if (ad.getAsset("source") != null) {
            ad.getAsset("source").loadAssetIntoView(layout.findViewById(R.id.ad_advertiser))
        }
        // Bind the media assets(video or image) from the fetched ad to the proper views.
        val videoAd = ad.isVideoAd
        val videoAdView = layout.findViewById<ViewGroup>(R.id.ad_video)
        val imageAdView = layout.findViewById<ImageView>(R.id.ad_image)
        // Exactly one of the two media views is visible, chosen by the same isVideoAd check as the
        // binding below.
        videoAdView.visibility = if (videoAd) View.VISIBLE else View.GONE
        imageAdView.visibility = if (videoAd) View.GONE else View.VISIBLE
        if (ad.isVideoAd) {
            ad.getAsset("videoUrl").loadAssetIntoView(videoAdView)
        } else {
            ad.getAsset("secHqImage").loadAssetIntoView(imageAdView)
        }
        // Adding tracking to the ad view.
        ad.setTrackingView(layout)
    }
}
