// Stand-in for Google Mobile Ads' formats.UnifiedNativeAd (see AdLoader, which delivers a local one).
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getAdvertiser();

    public abstract List<NativeAd.Image> getImages();

    public abstract void destroy();
}
