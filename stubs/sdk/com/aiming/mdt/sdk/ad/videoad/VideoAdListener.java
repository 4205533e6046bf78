// Stand-in for AdTiming's rewarded VideoAdListener (see com.aiming.mdt.sdk.AdtAds).
package com.aiming.mdt.sdk.ad.videoad;

public interface VideoAdListener {
    void onADReady(String placementId);

    void onADClick(String placementId);

    void onADFail(String error);

    void onAdFinish(String placementId, boolean completed);
}
