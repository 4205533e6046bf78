/*
 * Detaches a view from its parent once its animation ends. The parent must be non-null and
 * implement ViewManager, as every ViewGroup does, or the cast or the call fails.
 */
package com.zalvenix.bermi.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewManager;

class RemoveViewAnimatorListener extends AnimatorListenerAdapter {

    final TiltAnimator pulser;
    final View view;

    RemoveViewAnimatorListener(TiltAnimator pulser, View view) {
        this.pulser = pulser;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ((ViewManager)view.getParent()).removeView(view);
    }
}
