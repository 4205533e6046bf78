/*
 * Animation callbacks for a TopCongratulationToast. At start, the toast becomes visible and its
 * showRunnable runs if set. At end, animationStarted is cleared and dismissRunnable runs if set.
 * Neither runnable is cleared here, so each runs again on every animation this listener is
 * attached to.
 */
package com.zalvenix.bermi.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ToastAnimationListener extends AnimatorListenerAdapter {
    final TopCongratulationToast toast;

    ToastAnimationListener(TopCongratulationToast toast) {
        this.toast = toast;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        toast.setVisibility(View.VISIBLE);
        if (toast.showRunnable != null) {
            toast.showRunnable.run();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        toast.animationStarted = false;
        if (toast.dismissRunnable != null) {
            toast.dismissRunnable.run();
        }
    }
}
