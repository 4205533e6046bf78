// Stand-in for AdTiming's NativeAdListener (see com.aiming.mdt.sdk.AdtAds).
package com.aiming.mdt.sdk.ad.nativead;

import com.aiming.mdt.sdk.bean.AdInfo;

public interface NativeAdListener {
    void onADReady(AdInfo info);

    void onADClick(AdInfo info);

    void onADFail(String error);
}
