// Stand-in for Google Mobile Ads' AdLoader: a plain local ad. loadAds() is loading until the answer,
// which comes on the main looper after the call: one native ad made here (headline, body, advertiser
// and a plain solid-colour placeholder image; nothing is fetched) for the
// OnUnifiedNativeAdLoadedListener.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Collections;
import java.util.List;

/**
 * Ignores the ad unit id, the AdRequest, maxNumberOfAds, the AdListener and the NativeAdOptions,
 * which the library uses to fetch ads and report failures; each loadAds() call posts at most one
 * fixed local ad, whose destroy() does nothing.
 */
public class AdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener;
    private boolean loading;

    private AdLoader(Builder builder) {
        adLoadedListener = builder.adLoadedListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAds(AdRequest request, int maxNumberOfAds) {
        loading = true;
        handler.post(() -> {
            loading = false;
            if (adLoadedListener != null) {
                adLoadedListener.onUnifiedNativeAdLoaded(new LocalAd());
            }
        });
    }

    /** The local ad: fixed texts and one placeholder image. */
    private static final class LocalAd extends UnifiedNativeAd {
        private final NativeAd.Image image = new NativeAd.Image() {
            private final Drawable drawable = new ColorDrawable(0xFF607D8B);

            @Override
            public Drawable getDrawable() {
                return drawable;
            }

            @Override
            public Uri getUri() {
                return Uri.EMPTY;
            }

            @Override
            public double getScale() {
                return 1;
            }
        };

        @Override
        public String getHeadline() {
            return "Local test ad";
        }

        @Override
        public String getBody() {
            return "A placeholder ad shown by the ad stand-in.";
        }

        @Override
        public String getAdvertiser() {
            return "Stand-in advertiser";
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return Collections.singletonList(image);
        }

        @Override
        public void destroy() {
        }
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            adLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
