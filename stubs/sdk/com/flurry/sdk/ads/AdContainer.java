// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): the view holder of a full-screen ad: close() hides it.
package com.flurry.sdk.ads;

import android.view.View;

public class AdContainer {
    public static final String TAG = "AdContainer";

    public View contentView;
    public View controlsView;
    public View loadingView;

    public interface ContainerListener {
        void onClose();

        void onEvent(String event);
    }

    public void close() {
        for (View view : new View[]{contentView, controlsView, loadingView}) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void onEvent(String event, String adSpace) {
        Logger.log(3, TAG, "Event " + event + " for ad space " + adSpace);
    }
}
