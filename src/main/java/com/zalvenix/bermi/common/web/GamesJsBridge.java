package com.zalvenix.bermi.common.web;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zalvenix.bermi.video.ads.AdTimingManager;
import com.zalvenix.bermi.video.ads.RewardedVideoManager;
import com.zalvenix.bermi.webactivities.GamesActivity;

import java.lang.ref.WeakReference;

/**
 * The games page's "Android" interface. The page tells when a game starts and ends; the ads the
 * activity prepared are readied on entry and a rewarded video is shown on exit. Calls arrive on
 * the WebView's JS thread and are posted to the UI thread through the page's view.
 */
public class GamesJsBridge {

    private final WeakReference<GamesActivity> activityRef;
    private final WeakReference<WebView> webViewRef;

    public GamesJsBridge(GamesActivity activity, WeakReference<WebView> webView) {
        this.activityRef = new WeakReference<>(activity);
        this.webViewRef = webView;
    }

    @JavascriptInterface
    public void enterGame() {
        runOnPage(activity -> {
            AdTimingManager.getInstance(activity).ensureInterstitial();
            RewardedVideoManager.obtain(activity).preload(activity);
        });
    }

    @JavascriptInterface
    public void exitGame() {
        runOnPage(activity -> RewardedVideoManager.obtain(activity).show(activity, null));
    }

    /**
     * Does nothing once the page or the activity is gone.
     */
    private void runOnPage(ActivityAction action) {
        WebView webView = webViewRef.get();
        if (webView == null) {
            return;
        }
        webView.post(() -> {
            GamesActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                action.run(activity);
            }
        });
    }

    private interface ActivityAction {
        void run(GamesActivity activity);
    }
}
