/*
 * Serves a Flurry image asset by URI only; getDrawable always returns null, so the converter uses
 * this type only when the ad options ask for image URLs.
 */
package com.google.ads.mediation.flurry.impl;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.flurry.android.ads.FlurryAdNativeAsset;
import com.google.android.gms.ads.formats.NativeAd;

final class FlurryUriImage extends NativeAd.Image {
    final FlurryAdNativeAsset asset;

    FlurryUriImage(final FlurryAdNativeAsset asset) {
        this.asset = asset;
    }

    @Override
    public final Uri getUri() {
        return Uri.parse(asset.getValue());
    }

    @Override
    public final Drawable getDrawable() {
        return null;
    }

    @Override
    public final double getScale() {
        return 1.0;
    }
}
