/*
 * Animator listener used by ViewFader fade-ins: at animation start it makes the view visible at
 * alpha 0, so it fades up from fully transparent instead of jumping in at its previous alpha.
 */
package com.zalvenix.bermi.common.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class VisibilityStartListener extends AnimatorListenerAdapter {

    final View view;

    VisibilityStartListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0);
    }

}
