// Stand-in for AppLovin's legacy native ad (com.applovin:applovin-sdk is not served; the stand-in
// service never delivers one, see AppLovinNativeAdService).
package com.applovin.nativeAds;

import android.content.Context;

public interface AppLovinNativeAd {
    String getTitle();

    String getDescriptionText();

    String getImageUrl();

    String getVideoUrl();

    void trackImpression();

    void launchClickTarget(Context context);
}
