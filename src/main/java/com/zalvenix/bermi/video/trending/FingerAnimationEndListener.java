/*
 * Removes the swipe-up finger hint once its animator set finishes or is cancelled. It records in
 * preferences that the scroll tip was shown, detaches the inflated hint view and disposes the
 * video-event subscription tied to that hint.
 */
package com.zalvenix.bermi.video.trending;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zalvenix.bermi.common.util.AppPreferences;

import io.reactivex.disposables.Disposable;

class FingerAnimationEndListener extends AnimatorListenerAdapter {

    private final TrendingFragment fragment;
    private final View view;
    private final Disposable subscription;

    FingerAnimationEndListener(TrendingFragment fragment, View view, Disposable subscription) {
        this.fragment = fragment;
        this.view = view;
        this.subscription = subscription;
    }

    /**
     * AnimatorSet.cancel() also reaches onAnimationEnd, so the tip counts as shown even when a
     * video event cut the hint short.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        AppPreferences.setVideoScrollTipDisplayed(true);
        // The parent check skips removal when the hint view is no longer attached.
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
        // Disposing ends the relay subscription, so later video events no longer reach the
        // finished set.
        subscription.dispose();
    }
}
