/*
 * Animator listener that sets a view's visibility and then runs an optional action when an
 * animation ends; ViewFader attaches it to fade-outs.
 */
package com.zalvenix.bermi.common.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class VisibilityEndListener extends AnimatorListenerAdapter {

    final View view;
    final int visibility;
    final Runnable endAction;

    VisibilityEndListener(View view, int finalVisibility, Runnable runnable) {
        this.view = view;
        this.visibility = finalVisibility;
        this.endAction = runnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Visibility is set before the action runs, so the action sees the view in its final
        // state.
        view.setVisibility(visibility);
        if (endAction != null) {
            endAction.run();
        }
    }

}
