package com.zalvenix.bermi.main;

import android.view.ViewTreeObserver;

/**
 * Listens for when the view is layed out and calls back when loaded.
 */
class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainActivity activity;
    final boolean      shouldShowTab;


    LayoutReadyListener(final MainActivity activity, final boolean shouldShowTab) {
        super();

        this.activity    = activity;
        this.shouldShowTab  = shouldShowTab;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so it fires once. A global layout listener otherwise gets a callback on
        // every layout pass.
        activity.viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.showInitialTab(shouldShowTab);
    }
}
