/*
 * Renders a UnifiedNativeAd into a list row. It inflates the AdMob stub into the holder's item
 * view, records the impression with the NativeAdManager singleton, and registers each asset view
 * with the stub's ad view. It then fills the texts and hands the ad to the view. The click
 * listener parameter is not used.
 */
package com.zalvenix.bermi.video.ads

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalvenix.bermi.R
import com.zalvenix.bermi.video.ads.NativeAdAdapter.AdListener2 as AdClickListener
import com.zalvenix.bermi.video.ads.NativeAdAdapter.NativeAdViewHolder as AdViewHolder
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import kotlinx.android.synthetic.main.stub_ad_admob.view.*

object AdMobItemBinder : AdBinder<UnifiedNativeAd> {
    override fun bind(viewHolder: AdViewHolder, ad: UnifiedNativeAd, listener: AdClickListener) {
        val context = viewHolder.itemView.context;
        val inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the returned view is the item view itself, and that item view
        // must be a ViewGroup or the cast throws.
        val stub = inflater.inflate(R.layout.stub_ad_admob, viewHolder.itemView as ViewGroup, true)
        // markShown dedupes by hash code, so rebinding the same ad does not record a second
        // display.
        NativeAdManager.getInstance(context).markShown(ad)
        stub.adView.headlineView = stub.headLineView
        stub.adView.bodyView = stub.bodyView
        stub.adView.advertiserView = stub.advertiserView
        stub.adView.mediaView = stub.mediaView
        // Images that the SDK adds later to the media view get adjustViewBounds, so they keep
        // their aspect ratio.
        attachHierarchyListener(stub.mediaView)

        // Set other ad assets.
        stub.headLineView.text = ad.headline
        stub.bodyView.text = ad.body
        stub.advertiserView.text = ad.advertiser

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        stub.adView.setNativeAd(ad)
    }

    // Installs a fresh ImageAdjustListener, replacing any hierarchy listener already set on this
    // media view.
    private fun attachHierarchyListener(mediaView: MediaView) {
        mediaView.setOnHierarchyChangeListener(ImageAdjustListener());
    }
}
