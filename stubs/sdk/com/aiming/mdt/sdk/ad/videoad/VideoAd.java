// Stand-in for AdTiming's rewarded VideoAd (see com.aiming.mdt.sdk.AdtAds): a plain local video, with
// nothing to play. Each answer comes on the main looper after the call that asked: loadAd() makes the
// placement ready (onADReady); show() of a ready placement closes it as watched to its end, with its
// reward (onAdFinish(placement, true)).
package com.aiming.mdt.sdk.ad.videoad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VideoAd {
    private static final VideoAd INSTANCE = new VideoAd();

    private final Map<String, VideoAdListener> listeners = new HashMap<>();
    private final Set<String> ready = new HashSet<>();

    private VideoAd() {
    }

    public static VideoAd getInstance() {
        return INSTANCE;
    }

    public void setListener(String placementId, VideoAdListener listener) {
        listeners.put(placementId, listener);
    }

    public void loadAd(Activity activity, String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready.add(placementId);
            VideoAdListener listener = listeners.get(placementId);
            if (listener != null) {
                listener.onADReady(placementId);
            }
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public void show(Activity activity, String placementId) {
        if (!ready.remove(placementId)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            VideoAdListener listener = listeners.get(placementId);
            if (listener != null) {
                listener.onAdFinish(placementId, true);
            }
        });
    }

    public void destroyAll(Context context) {
        listeners.clear();
        ready.clear();
    }
}
