/*
 * Drives a StoppableSpinner's turn loop. At the start of each animation the spinner is made
 * visible. At the end, animating is cleared and the rotation reset; then either another turn
 * starts while spinning is set, or the pending stop listener runs.
 */
package com.zalvenix.bermi.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SpinnerAnimationListener extends AnimatorListenerAdapter {

    final StoppableSpinner spinner;


    SpinnerAnimationListener(StoppableSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        spinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        spinner.animating = false;
        // Resetting rotation to 0 lets each new turn start from the same angle.
        spinner.setRotation(0);
        if (spinner.spinning) {
            // repeat
            spinner.startAnimation();
        }
        else {
            // stop
            if (spinner.stopListener != null) {
                spinner.stopListener.run();
                // Clearing the listener after running it means it fires once per stop.
                // CheckInBadge relies on this to run each deferred state change only once.
                spinner.stopListener = null;
            }
        }
    }
}
