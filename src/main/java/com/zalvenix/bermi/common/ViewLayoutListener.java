/*
 * Connects a view's layout callback to BaseFragment.launchNextSequencePage; BaseFragment creates
 * one in onViewCreated with itself and its root view.
 */
package com.zalvenix.bermi.common;

import android.view.View;
import android.view.ViewTreeObserver;

// Runs once after the first layout pass, then unregisters itself.
class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BaseFragment owner;
    final View view;

    ViewLayoutListener(BaseFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        owner.launchNextSequencePage();
        // The listener is removed after the launch, through the same view it was registered on.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
