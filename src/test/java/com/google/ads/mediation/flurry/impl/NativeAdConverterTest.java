/*
 * Tests how NativeAdConverter turns a mocked Flurry native ad into an AdMob mapper under
 * Robolectric. The ad helper builds mocks whose named assets return given strings. png writes real
 * image files so the drawable-loading path has something to read. The tests cover an app-install
 * ad with image URLs, a content ad whose images load as drawables, and conversions that must fail
 * for lack of a usable main image.
 */
package com.google.ads.mediation.flurry.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;
import com.google.android.gms.ads.mediation.NativeContentAdMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class NativeAdConverterTest {

    /** A Flurry ad holding the given asset names and values. */
    private static FlurryAdNative ad(String... namesAndValues) {
        FlurryAdNative ad = mock(FlurryAdNative.class);
        // Arguments are read as name, value pairs, so an odd count would index past the end. Asset
        // names not listed return null, Mockito's default for a mocked object return.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            FlurryAdNativeAsset asset = mock(FlurryAdNativeAsset.class);
            when(asset.getValue()).thenReturn(namesAndValues[i + 1]);
            when(ad.getAsset(namesAndValues[i])).thenReturn(asset);
        }
        return ad;
    }

    private static String png(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 4 by 4 bitmap is enough to give a decodable PNG at a file URI, which the content
            // ad test needs for both its main image and its logo.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    @Test
    public void appInstallAdWithImageUrls() {
        // With image URLs requested, a null ContentResolver is enough for conversion here.
        NativeAdOptions urls = new NativeAdOptions.Builder().setReturnUrlsForImageAssets(true).build();
        FlurryAdNative ad = ad("appCategory", "Games", "headline", "Play now", "callToAction", "Install",
                "secImage", "https://ads.example/icon.png", "secHqImage", "https://ads.example/hq.jpg",
                "secOrigImg", "https://ads.example/orig.jpg", "summary", "A game", "appRating", "8/10");

        // An appCategory asset marks the ad as app-install; the content ad test has none and is
        // not.
        assertTrue(NativeAdConverter.isAppInstallAd(ad));
        NativeAppInstallAdMapper mapper = (NativeAppInstallAdMapper) NativeAdConverter.convert(ad, null, urls);

        assertEquals("Play now", mapper.getHeadline());
        assertEquals("Install", mapper.getCallToAction());
        assertEquals("A game", mapper.getBody());
        // The rating "8/10" becomes 4.0 stars: 8 divided by 10, scaled to 5.
        assertEquals(4.0, mapper.getStarRating(), 0.0001);
        assertEquals("https://ads.example/icon.png", mapper.getIcon().getUri().toString());
        // secHqImage and secOrigImg both become images, in that order, while secImage becomes the
        // icon.
        assertEquals(2, mapper.getImages().size());
        assertEquals("https://ads.example/hq.jpg", mapper.getImages().get(0).getUri().toString());
        assertEquals("https://ads.example/orig.jpg", mapper.getImages().get(1).getUri().toString());
        // The category comes back in the extras under the lower-case key appcategory.
        assertEquals("Games", mapper.getExtras().getString("appcategory"));
        assertTrue(mapper.getOverrideClickHandling());
        assertTrue(mapper.getOverrideImpressionRecording());

        // a rating that is not "whole/whole" leaves the star rating unset
        FlurryAdNative decimals = ad("appCategory", "Games", "secHqImage", "https://ads.example/hq.jpg", "appRating", "4.5/5");
        assertEquals(0.0, ((NativeAppInstallAdMapper) NativeAdConverter.convert(decimals, null, urls)).getStarRating(), 0.0);
    }

    @Test
    public void contentAdLoadsDrawablesByDefault() throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String main = png("main.png");
        String logo = png("logo.png");
        FlurryAdNative ad = ad("headline", "News", "summary", "Read more", "source", "Daily",
                "callToAction", "Open", "secImage", logo, "secHqImage", main);

        assertFalse(NativeAdConverter.isAppInstallAd(ad));
        // Null options mean the default, which loads each image through the resolver instead of
        // returning only URLs.
        NativeContentAdMapper mapper = (NativeContentAdMapper) NativeAdConverter.convert(ad, resolver, null);

        assertEquals("News", mapper.getHeadline());
        assertEquals("Read more", mapper.getBody());
        assertEquals("Daily", mapper.getAdvertiser());
        assertEquals("Open", mapper.getCallToAction());
        assertEquals(1, mapper.getImages().size());
        // For a content ad, secHqImage is the one main image and secImage becomes the logo.
        assertEquals(main, mapper.getImages().get(0).getUri().toString());
        assertNotNull(mapper.getImages().get(0).getDrawable());
        assertNotNull(mapper.getLogo().getDrawable());
        // There is no appCategory, so nothing goes into the extras.
        assertEquals(0, mapper.getExtras().size());
    }

    @Test
    public void conversionFailsWithoutAUsableMainImage() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // No file is ever written under this name, so the URI points at nothing and loading it
        // fails.
        String missing = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png")).toString();

        // Conversion throws IllegalStateException both when no main image asset exists and when
        // the one given cannot be loaded.
        assertThrows(IllegalStateException.class,
                () -> NativeAdConverter.convert(ad("headline", "No picture"), resolver, null));
        assertThrows(IllegalStateException.class,
                () -> NativeAdConverter.convert(ad("appCategory", "Games", "secHqImage", missing), resolver, null));
    }
}
