package com.zalvenix.bermi.video.ads

import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.applovin.nativeAds.AppLovinNativeAd
import com.applovin.sdk.AppLovinSdkUtils
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.util.MediaUtils
import com.zalvenix.bermi.video.media.BermiVideoView

object AppLovinAdBinder : AdBinder<AppLovinNativeAd> {
    override fun bind(
        holder: NativeAdAdapter.NativeAdViewHolder,
        ad: AppLovinNativeAd,
        listener: NativeAdAdapter.AdListener2
    ) {
        val adView = holder.itemView
        val context = adView.context
        // attachToRoot is true, so the stub is added to the item view and the returned layout is
        // the item view itself.
        val layout = LayoutInflater.from(context).inflate(R.layout.stub_ad_applovin, adView as ViewGroup, true)

        // The manager counts each ad once, while ad.trackImpression() runs on every bind.
        AppLovinNativeAdManager.get(context).trackAd(ad)
        ad.trackImpression()
        layout.findViewById<TextView>(ViewIds.headLineView).text = ad.title
        layout.findViewById<TextView>(ViewIds.bodyView).text = ad.descriptionText
        // Only the click area launches the ad.
        layout.findViewById<View>(ViewIds.clickArea).setOnClickListener(AdClickListener(ad, context, holder, listener))

        // Passed as given, so it is -1 when the holder has no current adapter position.
        bindMedia(layout, ad, holder.adapterPosition, listener)
    }

    /**
     * Binds the media asset of the ad: the video if it has one, otherwise the image.
     *
     * @param view     the layout which holds the ad container
     * @param ad       the ad to bind
     * @param position the adapter position of the ad
     * @param listener the listener handed to the video player
     */
    private fun bindMedia(
        view: View,
        ad: AppLovinNativeAd,
        position: Int,
        listener: NativeAdAdapter.AdListener2
    ) {
        // Video wins when both URLs are set, and the image is loaded at full screen width. With
        // neither URL, both media views keep their visibility from the layout.
        if (!TextUtils.isEmpty(ad.videoUrl)) {
            (view.findViewById<View>(ViewIds.videoView) as BermiVideoView).visibility = View.VISIBLE // Show ad video container

            // Get a reference to our video view
            val videoPlayerView = view.findViewById<View>(ViewIds.videoView) as BermiVideoView
            listener.adData
            videoPlayerView.playUrl(listener, ad.videoUrl, position)
        } else if (!TextUtils.isEmpty(ad.imageUrl)) {
            (view.findViewById<View>(ViewIds.imageView) as ImageView).visibility = View.VISIBLE // Show ad image

            // Load the image
            AppLovinSdkUtils.safePopulateImageView(
                view.findViewById<View>(ViewIds.imageView) as ImageView,
                Uri.parse(ad.imageUrl),
                MediaUtils.getScreenWidth(view.context).toInt()
            )
        }
    }
}
