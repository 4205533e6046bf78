/*
 * Animates a view popping in with a random tilt and flying out along an angle. tiltIn hands the
 * view and its rotation to ScaleInAnimatorListener. flyOut attaches RemoveViewAnimatorListener,
 * and both interpolators are shared by every animation this instance starts.
 */
package com.zalvenix.bermi.video;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;

public class TiltAnimator {

    private final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private final BounceInterpolator bounceInterpolator = new BounceInterpolator();

    public void tiltIn(View v) {
        // Random tilt between -30 and 30 degrees
        int rotation = (int) (60 * Math.random() - 30);
        v.setRotation(rotation);
        v.setScaleX(1.4f);
        v.setScaleY(1.4f);
        // Going from 1.4 back to 1 with the bounce interpolator settles the view with rebounds
        // over 400 ms. This animation leaves the rotation unchanged.
        v.animate()
                .scaleX(1)
                .scaleY(1)
                .setDuration(400)
                .setInterpolator(bounceInterpolator)
                .setListener(new ScaleInAnimatorListener(this, v, rotation))
                .start();
    }

    // Moves the view 80px outward along the given angle while scaling and fading it out
    final void flyOut(View vibrationView, int rotation, float scale, long startDelay, int v) {
        ViewPropertyAnimator animator = vibrationView.animate()
                .scaleX(scale)
                .scaleY(scale)
                .alpha(0);
        // v is degrees clockwise from straight up, and y is negated because screen y grows
        // downward. So v=0 moves 80 px up and v=90 moves 80 px right. The parameter named rotation
        // is passed to setDuration as milliseconds.
        animator
                .translationX((float) (80 * Math.sin(Math.toRadians(v))))
                .translationY((float) (-80 * Math.cos(Math.toRadians(v))))
                .setDuration(rotation)
                .setStartDelay(startDelay)
                .setInterpolator(decelerateInterpolator)
                .setListener(new RemoveViewAnimatorListener(this, vibrationView))
                .start();
    }
}
