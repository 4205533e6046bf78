/*
 * When the animation it listens to ends, resets the image view to normal size and starts an
 * endless pulse on it.
 */
package com.zalvenix.bermi.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

class PulseAnimationListener extends AnimatorListenerAdapter {

    final VideoModelAdapter adapter;
    final ImageView imageView;

    PulseAnimationListener(VideoModelAdapter adapter, ImageView imageView) {
        super();
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Scale is reset to 1 first, so the pulse always starts from full size whatever scale the
        // earlier animation left. Each single-value holder then animates from that 1 up to 1.1.
        imageView.setScaleX(1);
        imageView.setScaleY(1);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
                imageView,
                PropertyValuesHolder.ofFloat("scaleX", 1.1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.1f)
        );
        anim.setDuration(800);
        anim.setInterpolator(new DecelerateInterpolator());
        // Infinite repeats in reverse mode make each 800 ms pass grow to 1.1 and the next shrink
        // back to 1, slowing toward each end.
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.start();
    }

}
