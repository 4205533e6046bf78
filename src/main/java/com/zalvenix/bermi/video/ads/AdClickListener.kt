/*
 * Opens the AppLovin ad's click target when the bound click area is tapped; AppLovinAdBinder
 * attaches it during binding, with the view's context.
 */
package com.zalvenix.bermi.video.ads

import android.content.Context
import android.view.View
import com.applovin.nativeAds.AppLovinNativeAd

internal class AdClickListener(
    private val ad: AppLovinNativeAd,
    private val context: Context,
    private val holder: NativeAdAdapter.NativeAdViewHolder,
    private val listener: NativeAdAdapter.AdListener2
) : View.OnClickListener {

    override fun onClick(view: View?) {
        ad.launchClickTarget(context)
    }
}
