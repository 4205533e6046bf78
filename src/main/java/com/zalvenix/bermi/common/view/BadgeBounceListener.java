/*
 * Runs when an animation ends: it asks the tab adapter of the given MainTabLayout to redraw item
 * 0, then grows the badge view from zero scale back to full size over 300 ms at a linear rate.
 */
package com.zalvenix.bermi.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.LinearInterpolator;

class BadgeBounceListener extends AnimatorListenerAdapter {

    final MainTabLayout layout;
    final View view;


    BadgeBounceListener(MainTabLayout tabLayout, View badge) {
        this.layout = tabLayout;
        this.view = badge;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.tabAdapter.notifyItemChanged(0);
        // Scale the badge back in from zero.
        view.setScaleX(0);
        view.setScaleY(0);
        // setListener(null) removes any listener left on the view's property animator, so a
        // listener attached there earlier does not run again when this scale-in ends.
        view.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(300)
                .setListener(null)
                .setInterpolator(new LinearInterpolator())
                .start();
    }
}
