/*
 * When a fade-out animation ends, records that the double-tap tutorial was shown, removes the
 * view's click handling and the view itself from its parent, and disposes the Disposable it was
 * given. The preference is written only at animation end, not when the animation starts.
 */
package com.zalvenix.bermi.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zalvenix.bermi.common.util.AppPreferences;

import io.reactivex.disposables.Disposable;

class FadeOutRemoveListener extends AnimatorListenerAdapter {

    final VideoFragment feed;
    final View view;
    final Disposable callback;

    FadeOutRemoveListener(VideoFragment feed, View view, Disposable callback) {
        this.feed = feed;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        AppPreferences.setDoubleTapTutorialDisplayed(Boolean.valueOf(true));
        view.setOnClickListener(null);
        view.setClickable(false);
        // A view that is already detached has no ViewGroup parent, so removal is skipped, but the
        // disposable is still disposed.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
        callback.dispose();
    }
}
