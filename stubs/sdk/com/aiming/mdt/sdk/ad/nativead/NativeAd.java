// Stand-in for AdTiming's NativeAd (see com.aiming.mdt.sdk.AdtAds: a request is never filled).
package com.aiming.mdt.sdk.ad.nativead;

import android.content.Context;

public class NativeAd {
    private final String placementId;
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
    }
}
