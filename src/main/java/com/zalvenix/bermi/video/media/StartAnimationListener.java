/*
 * Shows the start button of a BermiVideoView when its show animation begins, so the scale and
 * alpha animation runs on a visible view.
 */
package com.zalvenix.bermi.video.media;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class StartAnimationListener extends AnimatorListenerAdapter {

    final BermiVideoView videoView;

    StartAnimationListener(BermiVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        videoView.mStartButton.setVisibility(View.VISIBLE);
        // Alpha is reset to zero as the animation starts; the end callback needs no work.
        videoView.mStartButton.setAlpha(0);
    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }
}
