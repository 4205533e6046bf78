// Stand-in for AdTiming's InterstitialAd (see com.aiming.mdt.sdk.AdtAds: a request is never filled).
package com.aiming.mdt.sdk.ad.interstitialAd;

import android.content.Context;

/**
 * loadAd keeps the listener but never calls it back.
 */
public class InterstitialAd {
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
    }
}
