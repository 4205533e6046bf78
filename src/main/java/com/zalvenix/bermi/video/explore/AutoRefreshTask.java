/*
 * Keeps the explore screen's banner ad refreshing. Each run binds the banner through
 * NativeAdManager. While the fragment's handler exists, the task then posts itself again 15
 * seconds later, so it loops until that handler's callbacks are removed.
 */
package com.zalvenix.bermi.video.explore;

import android.content.Context;

import com.zalvenix.bermi.video.ads.NativeAdManager;

class AutoRefreshTask implements Runnable {
    private static final int REFRESH_INTERVAL = 15000;

    private final ExploreFragment fragment;

    AutoRefreshTask(ExploreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Context context = fragment.getContext();
        // Once the fragment has no context, the task stops without reposting itself, which ends
        // the loop.
        if (context == null) {
            return;
        }

        NativeAdManager.getInstance(context).bindBanner(fragment.adView);
        if (fragment.handler != null) {
            fragment.handler.postDelayed(this, REFRESH_INTERVAL);
        }
    }
}
