// Stand-in for AdTiming's InterstitialAdListener (see com.aiming.mdt.sdk.AdtAds).
package com.aiming.mdt.sdk.ad.interstitialAd;

public interface InterstitialAdListener {
    void onADReady();

    void onADClick();

    void onADClose();

    void onADFail(String error);
}
