/*
 * An image view that shows the refresh icon and rotates it in 800 ms linear turns, fading in as
 * well if it is hidden or transparent. spinning records what callers asked for, while animating
 * guards against starting a second animation. SpinnerAnimationListener receives the animation
 * set's events.
 */
package com.zalvenix.bermi.common.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalvenix.bermi.R;

public class StoppableSpinner extends AppCompatImageView {
    boolean spinning;
    boolean animating;

    Runnable stopListener;

    public StoppableSpinner(Context context) {
        super(context);

        setupIcon();
    }

    public StoppableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupIcon();
    }

    public StoppableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupIcon();
    }

    private void setupIcon() {
        setImageResource(R.drawable.ic_refresh);
    }

    public void start() {
        spinning = true;

        startAnimation();
    }

    /**
     * Only clears the flag; an animation set that is already running is not cancelled here.
     */
    public void stop() {
        spinning = false;
    }

    public boolean isSpinning() {
        return spinning;
    }

    /**
     * Storing a listener also clears the spinning flag.
     */
    public void setOnStopListener(Runnable listener) {
        stopListener = listener;

        stop();
    }

    final void startAnimation() {
        // A second start while an animation set is in progress only updates spinning.
        if (animating) {
            return;
        }
        animating = true;

        ObjectAnimator rotate = ObjectAnimator.ofFloat(this,
                "rotation", 0, 360);
        rotate.setDuration(800);
        rotate.setInterpolator(new LinearInterpolator());

        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder animationBuilder = set.play(rotate);

        // A fade from alpha 0 to 1 over 500 ms plays together with the turn only when the view is
        // not visible or is fully transparent.
        if (getVisibility() != View.VISIBLE || getAlpha() == 0.0f) {
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this,
                    "alpha", 0, 1);
            fadeIn.setDuration(500);
            animationBuilder.with(fadeIn);
        }

        set.addListener(new SpinnerAnimationListener(this));

        set.start();
    }
}
