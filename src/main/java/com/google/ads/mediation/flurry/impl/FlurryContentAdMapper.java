package com.google.ads.mediation.flurry.impl;

import android.view.View;
import android.widget.ImageView;

import com.flurry.android.a.o;
import com.flurry.android.a.q;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.mediation.NativeContentAdMapper;

final class FlurryContentAdMapper extends NativeContentAdMapper {
    final o flurryAd;
    final q brandingLogo;
    final NativeAdOptions options;
    private ImageView icon;

    FlurryContentAdMapper(
            final o ad,
            final q logo,
            final NativeAdOptions options) {
        flurryAd = ad;
        brandingLogo = logo;
        this.options = options;
    }

    @Override
    public final void trackView(final View view) {
        flurryAd.a(view);
        // A fresh icon is created on every trackView call.
        icon = new ImageView(view.getContext());
        NativeAdConverter.addAdChoicesIcon(view, icon, brandingLogo, options);
    }

    @Override
    public final void untrackView(final View view) {
        flurryAd.f();
        NativeAdConverter.removeAdChoicesIcon(view, icon);
    }
}
