// Stand-in for AdTiming's rewarded VideoAd (see com.aiming.mdt.sdk.AdtAds: a request is never filled,
// so no placement is ever ready and show() plays nothing).
package com.aiming.mdt.sdk.ad.videoad;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class VideoAd {
    private static final VideoAd INSTANCE = new VideoAd();

    private final Map<String, VideoAdListener> listeners = new HashMap<>();

    private VideoAd() {
    }

    public static VideoAd getInstance() {
        return INSTANCE;
    }

    public void setListener(String placementId, VideoAdListener listener) {
        listeners.put(placementId, listener);
    }

    public void loadAd(Activity activity, String placementId) {
    }

    public boolean isReady(String placementId) {
        return false;
    }

    public void show(Activity activity, String placementId) {
    }

    public void destroyAll(Context context) {
        listeners.clear();
    }
}
