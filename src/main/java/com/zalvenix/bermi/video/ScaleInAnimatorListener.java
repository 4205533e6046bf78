/*
 * Chains a second animation: when the first one ends, it calls TiltAnimator.flyOut on the same
 * view with the stored delay and the fixed arguments 500, 1.6f and 200L.
 */
package com.zalvenix.bermi.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ScaleInAnimatorListener extends AnimatorListenerAdapter {

    final TiltAnimator pulser;
    final View view;
    final int delay;

    ScaleInAnimatorListener(TiltAnimator pulser, View view, int delay) {
        this.pulser = pulser;
        this.view = view;
        this.delay = delay;
    }

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {
        pulser.flyOut(view, 500, 1.6f, 200L, delay);
    }
}
