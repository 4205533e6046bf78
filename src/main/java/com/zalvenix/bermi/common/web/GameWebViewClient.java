/*
 * WebView client for game pages that sets the screen orientation from the URL before handing the
 * link to BaseWebViewClient's routing. Specific game paths force landscape, the localized games
 * listing pages force portrait, and other URLs leave the orientation unchanged.
 */
package com.zalvenix.bermi.common.web;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import com.zalvenix.bermi.common.view.FullScreenLoadingView;

public class GameWebViewClient extends BaseWebViewClient {

    public GameWebViewClient(Activity activity,
                             FullScreenLoadingView loadingView,
                             PageFinishedListener listener) {
        super(activity, loadingView, listener);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Activity activity = activityRef.get();
        if (activity == null) {
            return false;
        }

        boolean landscapeGame = url.contains("game/roulette_royale") || url.contains("game/fruit_slots") || url.contains("game/flappy_bird");
        // Only the English and Spanish listing paths match; other languages keep the current
        // orientation.
        boolean portraitGame = url.contains("streamapp.example/en/games") || url.contains("streamapp.example/es/games");

        if (landscapeGame) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (portraitGame) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The base result is discarded: once the activity is present this client reports every URL
        // as handled, and the base does the loading through loadUrl or an intent.
        super.shouldOverrideUrlLoading(view, url);

        return true;
    }
}
