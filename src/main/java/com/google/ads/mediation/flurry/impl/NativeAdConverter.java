/*
 * Turns a loaded Flurry native ad into a Google mediation mapper, picking the app-install or
 * content form by whether an app category asset is present. Each asset found is copied onto the
 * mapper, and images become drawable-backed or URI-only depending on the ad options. A missing or
 * unloadable first image aborts the conversion with an IllegalStateException. The returned mapper
 * leaves clicks and impressions to Flurry, and its trackView and untrackView call the static icon
 * helpers here to place and remove an ad-choices icon in the ad view's last FrameLayout child.
 */
package com.google.ads.mediation.flurry.impl;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.mediation.NativeAdMapper;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;
import com.google.android.gms.ads.mediation.NativeContentAdMapper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class NativeAdConverter {
    private static final int iconSize = 20;
    /**
     * Converts the 20 dp icon size into pixels with the system display density, once at class
     * load; a density of 2.0 gives 40 px, and 1.75 gives 35 px after the int cast.
     */
    private static final int readableIconSize = (int) (iconSize * Resources.getSystem().getDisplayMetrics().density);

    NativeAdConverter() {
    }

    /**
     * Builds the matching mapper, then adds extras and the override flags; an
     * IllegalStateException from the image check in either builder reaches the caller.
     */
    public static NativeAdMapper convert(
            final FlurryAdNative ad,
            final ContentResolver contentResolver,
            final NativeAdOptions options) {
        final NativeAdMapper mapper;
        if (isAppInstallAd(ad)) {
            mapper = createAppInstallMapper(ad, contentResolver, options);
        } else {
            mapper = createContentMapper(ad, contentResolver, options);
        }

        final FlurryAdNativeAsset appCategory = ad.getAsset("appCategory");

        // The appcategory extra is set only when the asset exists, which here means only for
        // app-install ads, so content ads get an empty bundle.
        final Bundle extras = new Bundle(2);
        if (appCategory != null) {
            extras.putString("appcategory", appCategory.getValue());
        }

        mapper.setExtras(extras);

        // Flurry handles clicks and impressions itself.
        mapper.setOverrideClickHandling(true);
        mapper.setOverrideImpressionRecording(true);

        return mapper;
    }

    /**
     * An ad counts as app-install exactly when Flurry supplies an appCategory asset; no other
     * asset is looked at.
     */
    public static boolean isAppInstallAd(final FlurryAdNative ad) {
        return ad.getAsset("appCategory") != null;
    }

    private static NativeAd.Image createUriImage(
            final FlurryAdNativeAsset asset) {
        return new FlurryUriImage(asset);
    }

    private static NativeAd.Image createDrawableImage(
            final FlurryAdNativeAsset asset,
            final ContentResolver contentResolver) {
        // The null is passed on as is, so an icon or logo may be set to null and an image list may
        // hold a null entry.
        if (asset.getValue() == null || contentResolver == null) {
            return null;
        }
        return new FlurryDrawableImage(asset, contentResolver);
    }

    private static NativeAppInstallAdMapper createAppInstallMapper(
            final FlurryAdNative ad,
            final ContentResolver contentResolver,
            final NativeAdOptions options) {

        // Computed once so the icon and both primary images use the same image form.
        final boolean wantsDrawables = wantsDrawables(options);

        final FlurryAdNativeAsset headline = ad.getAsset("headline");
        final FlurryAdNativeAsset cta = ad.getAsset("callToAction");
        // secImage is the app icon here, while the content mapper uses the same asset as the
        // advertiser logo.
        final FlurryAdNativeAsset lowResIcon = ad.getAsset("secImage");
        final FlurryAdNativeAsset hiresPrimary = ad.getAsset("secHqImage");
        final FlurryAdNativeAsset lowresPrimary = ad.getAsset("secOrigImg");
        final FlurryAdNativeAsset brandingLogo = ad.getAsset("secHqBrandingLogo");

        final FlurryAppInstallAdMapper mapper = new FlurryAppInstallAdMapper(ad, brandingLogo, options);

        if (headline != null) {
            mapper.setHeadline(headline.getValue());
        }

        if (cta != null) {
            mapper.setCallToAction(cta.getValue());
        }

        if (lowResIcon != null) {
            if (wantsDrawables) {
                mapper.setIcon(createDrawableImage(lowResIcon, contentResolver));
            } else {
                mapper.setIcon(createUriImage(lowResIcon));
            }
        }

        // Holds at most two entries, and the order decides which image hasValidImages checks: the
        // high-quality one when present, otherwise the original.
        final List<NativeAd.Image> images = new ArrayList<>(2);

        // Add the high-quality image first, then the original one.
        if (hiresPrimary != null) {
            if (wantsDrawables) {
                images.add(createDrawableImage(hiresPrimary, contentResolver));
            } else {
                images.add(createUriImage(hiresPrimary));
            }
        }

        if (lowresPrimary != null) {
            if (wantsDrawables) {
                images.add(createDrawableImage(lowresPrimary, contentResolver));
            } else {
                images.add(createUriImage(lowresPrimary));
            }
        }

        // Checked before body and rating are set, so on failure the partly filled mapper is thrown
        // away, never returned.
        if (!hasValidImages(images, wantsDrawables)) {
            throw new IllegalStateException("Flurry image assets could not be loaded");
        }

        mapper.setImages(images);

        final FlurryAdNativeAsset description = ad.getAsset("summary");
        final FlurryAdNativeAsset starRating = ad.getAsset("appRating");

        if (description != null) {
            mapper.setBody(description.getValue());
        }

        if (starRating != null) {
            // An unparseable rating leaves the star rating unset instead of failing the ad.
            final Double stars = parseStarRating(starRating.getValue());
            if (stars != null) {
                mapper.setStarRating(stars);
            }
        }
        return mapper;
    }

    /**
     * Follows the app-install path with content fields: summary becomes the body, source the
     * advertiser, and secImage the logo rather than an icon.
     */
    private static NativeContentAdMapper createContentMapper(
            final FlurryAdNative ad,
            final ContentResolver contentResolver,
            final NativeAdOptions options) {

        final boolean wantsDrawables = wantsDrawables(options);

        final FlurryAdNativeAsset headline = ad.getAsset("headline");
        final FlurryAdNativeAsset description = ad.getAsset("summary");
        final FlurryAdNativeAsset hiresPrimary = ad.getAsset("secHqImage");
        final FlurryAdNativeAsset lowresPrimary = ad.getAsset("secOrigImg");
        final FlurryAdNativeAsset brandingLogo = ad.getAsset("secHqBrandingLogo");

        final FlurryContentAdMapper mapper = new FlurryContentAdMapper(ad, brandingLogo, options);

        if (headline != null) {
            mapper.setHeadline(headline.getValue());
        }

        if (description != null) {
            mapper.setBody(description.getValue());
        }

        final List<NativeAd.Image> images = new ArrayList<>(2);

        // Add the high-quality image first, then the original one.
        if (hiresPrimary != null) {
            if (wantsDrawables) {
                images.add(createDrawableImage(hiresPrimary, contentResolver));
            } else {
                images.add(createUriImage(hiresPrimary));
            }
        }

        if (lowresPrimary != null) {
            if (wantsDrawables) {
                images.add(createDrawableImage(lowresPrimary, contentResolver));
            } else {
                images.add(createUriImage(lowresPrimary));
            }
        }

        // A failure here throws before advertiser, call to action and logo are set.
        if (!hasValidImages(images, wantsDrawables)) {
            throw new IllegalStateException("Flurry image assets could not be loaded");
        }

        mapper.setImages(images);

        final FlurryAdNativeAsset advertiser = ad.getAsset("source");
        final FlurryAdNativeAsset cta = ad.getAsset("callToAction");
        final FlurryAdNativeAsset logo = ad.getAsset("secImage");

        if (advertiser != null) {
            mapper.setAdvertiser(advertiser.getValue());
        }

        if (cta != null) {
            mapper.setCallToAction(cta.getValue());
        }

        if (logo != null) {
            if (wantsDrawables) {
                mapper.setLogo(createDrawableImage(logo, contentResolver));
            } else {
                mapper.setLogo(createUriImage(logo));
            }
        }
        return mapper;
    }

    /**
     * Reads a "stars/max" string and scales it to five stars: "4/5" gives 4 / 5 * 5.0 = 4.0 and
     * "3/10" gives 1.5. Null input, a part count other than two (such as "4" or "4/5/6") or a part
     * that is not a plain integer (such as "4.5/5") returns null.
     */
    private static Double parseStarRating(final String starRating) {
        if (starRating != null) {
            final String[] assetSects = starRating.split("/");
            if (assetSects.length == 2) {
                try {
                    // The integers are widened to float so a / b is not integer division; 3 / 10
                    // gives 0.3 rather than 0.
                    final float a = Integer.valueOf(assetSects[0]);
                    final float b = Integer.valueOf(assetSects[1]);
                    return Double.valueOf((a / b) * 5.0);
                } catch (final NumberFormatException e) {
                    // Not a valid rating.
                }
            }
        }
        return null;
    }

    /**
     * Only the first image decides: it must be non-null with a URI and, when drawables are wanted,
     * must decode to a drawable, which for FlurryDrawableImage reads the image through the
     * resolver. A broken second image passes, and a null first one fails even if the second is
     * usable.
     */
    private static boolean hasValidImages(
            final List<NativeAd.Image> images, final boolean wantsDrawables) {
        return !images.isEmpty() &&
               images.get(0) != null &&
               images.get(0).getUri() != null &&
               (!wantsDrawables || images.get(0).getDrawable() != null);
    }

    /**
     * Drawables are the default: they are wanted when no options are given or when the options do
     * not ask for image URLs.
     */
    private static boolean wantsDrawables(final NativeAdOptions options) {
        return options == null || !options.shouldReturnUrlsForImageAssets();
    }

    /**
     * Opens the URI through the resolver and decodes it, with the URI text as the drawable's
     * source name. Returns null when the URI cannot be opened, and createFromStream also yields
     * null for undecodable data; the stream is always closed, ignoring close errors.
     */
    static Drawable loadDrawable(final String uriString, final ContentResolver contentResolver) {
        InputStream stream = null;
        try {
            stream = contentResolver.openInputStream(Uri.parse(uriString));
            return Drawable.createFromStream(stream, Uri.parse(uriString).toString());
        } catch (final FileNotFoundException e) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (final IOException e) {
                    // Nothing more to do once the image has been read.
                }
            }
        }
    }

    @SuppressLint("RtlHardcoded")
    static void addAdChoicesIcon(
            final View view,
            final ImageView icon,
            final FlurryAdNativeAsset flurryBranding,
            final NativeAdOptions options) {
        // Only container views can host the icon; any other view gets none.
        if (!(view instanceof ViewGroup)) {
            return;
        }

        final ViewGroup viewGroup = (ViewGroup) view;

        // With no children the index is -1 and getChildAt returns null, so the instanceof test
        // below fails and nothing is added.
        final View lastChild = viewGroup.getChildAt(viewGroup.getChildCount() - 1);

        // The icon is added to the ad view's last child when that is a FrameLayout.
        if (lastChild instanceof FrameLayout) {
            // Without a branding asset the ImageView is still added, empty, at icon size.
            if (flurryBranding != null) {
                flurryBranding.loadAssetIntoView(icon);
            }

            ((ViewGroup) lastChild).addView(icon);
            // addView without parameters gives the child the FrameLayout's default
            // FrameLayout.LayoutParams, which makes this cast hold; they are then edited in place.
            final FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) icon.getLayoutParams();
            params.height = params.width = readableIconSize;
            if (options != null) {
                // Each of the four placements maps to its corner; any other value, like absent
                // options, falls back to top right.
                switch (options.getAdChoicesPlacement()) {
                    case NativeAdOptions.ADCHOICES_TOP_RIGHT:
                        params.gravity = Gravity.RIGHT | Gravity.TOP;
                        break;
                    case NativeAdOptions.ADCHOICES_TOP_LEFT:
                        params.gravity = Gravity.LEFT | Gravity.TOP;
                        break;
                    case NativeAdOptions.ADCHOICES_BOTTOM_LEFT:
                        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                        break;
                    case NativeAdOptions.ADCHOICES_BOTTOM_RIGHT:
                        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                        break;
                    default:
                        params.gravity = Gravity.RIGHT | Gravity.TOP;
                }
            } else {
                params.gravity = Gravity.RIGHT | Gravity.TOP;
            }

            // Requests a new layout so the changed size and gravity take effect.
            viewGroup.requestLayout();
        }
    }

    /**
     * Undoes addAdChoicesIcon by looking up the ad view's last child again at removal time; it
     * does nothing for a non-container view, a last child that is not a FrameLayout, or a null
     * icon.
     */
    static void removeAdChoicesIcon(final View view, final ImageView icon) {
        if (!(view instanceof ViewGroup)) {
            return;
        }

        final ViewGroup parent = (ViewGroup) view;
        final View lastChild = parent.getChildAt(parent.getChildCount() - 1);

        if (!(lastChild instanceof FrameLayout) || icon == null) {
            return;
        }

        ((FrameLayout) lastChild).removeView(icon);
    }
}
