// Stand-in for AdTiming's init Callback (see AdtAds).
package com.aiming.mdt.sdk;

public interface Callback {
    void onSuccess();

    void onError(String error);
}
