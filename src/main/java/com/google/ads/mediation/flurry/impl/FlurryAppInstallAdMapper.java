/*
 * Adapts a Flurry native ad to the app-install mapper: trackView hands the ad view to Flurry for
 * tracking and overlays the branding logo as an ad-choices icon, and untrackView undoes both.
 */
package com.google.ads.mediation.flurry.impl;

import android.view.View;
import android.widget.ImageView;

import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;

final class FlurryAppInstallAdMapper extends NativeAppInstallAdMapper {
    final FlurryAdNative flurryAd;
    final FlurryAdNativeAsset brandingLogo;
    final NativeAdOptions options;
    /**
     * Holds the icon from the latest trackView call so untrackView removes that same view; it is
     * null until trackView runs, and then removeAdChoicesIcon does nothing.
     */
    private ImageView icon;

    FlurryAppInstallAdMapper(
            final FlurryAdNative ad,
            final FlurryAdNativeAsset logo,
            final NativeAdOptions options) {
        flurryAd = ad;
        brandingLogo = logo;
        this.options = options;
    }

    @Override
    public final void trackView(final View view) {
        flurryAd.setTrackingView(view);
        // A new ImageView is made on each call, from the tracked view's context.
        icon = new ImageView(view.getContext());
        NativeAdConverter.addAdChoicesIcon(view, icon, brandingLogo, options);
    }

    @Override
    public final void untrackView(final View view) {
        flurryAd.removeTrackingView();
        NativeAdConverter.removeAdChoicesIcon(view, icon);
    }
}
