/*
 * Serves one Flurry image asset as a native ad image whose drawable is read through a
 * ContentResolver from the asset's URI string, at a fixed scale of 1.
 */
package com.google.ads.mediation.flurry.impl;

import android.content.ContentResolver;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.flurry.android.ads.FlurryAdNativeAsset;
import com.google.android.gms.ads.formats.NativeAd;

final class FlurryDrawableImage extends NativeAd.Image {
    final FlurryAdNativeAsset asset;
    final ContentResolver contentResolver;

    FlurryDrawableImage(
            final FlurryAdNativeAsset asset,
            final ContentResolver contentResolver) {
        this.asset = asset;
        this.contentResolver = contentResolver;
    }

    @Override
    public final Drawable getDrawable() {
        // Nothing is cached: each call opens and decodes the stream again, and gives null when the
        // URI cannot be opened or decoded.
        return NativeAdConverter.loadDrawable(asset.getValue(), contentResolver);
    }

    @Override
    public final Uri getUri() {
        return Uri.parse(asset.getValue());
    }

    @Override
    public final double getScale() {
        return 1.0;
    }
}
