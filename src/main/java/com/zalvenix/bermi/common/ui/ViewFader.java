/*
 * Fades views in and out with ViewPropertyAnimator, and every call uses one shared cubic-bezier
 * interpolator. Fade-ins attach VisibilityStartListener, which makes the view visible at alpha 0
 * as the animation starts. Fade-outs attach VisibilityEndListener, which applies a final
 * visibility and optionally runs an action once the animation ends. Because a view has a single
 * animator, each call replaces any listener set by an earlier one.
 */
package com.zalvenix.bermi.common.ui;

import android.view.View;
import android.view.animation.Interpolator;

public class ViewFader {

    private static final Interpolator interpolator = androidx.core.view.animation.PathInterpolatorCompat.create(0.23f, 1f, 0.32f, 1f);


    /**
     * Defaults to 1500 ms with no start delay.
     */
    public static void fadeIn(View v) { fadeIn(v, 1500); }

    public static void fadeIn(View v, int duration) { fadeInDelayed(v, duration, 0); }


    // Fade out stuff

    public static void fadeOut(View view, int duration, int finalVisibility) {
        animateAlpha(view, duration, finalVisibility, false, null, 0L);
    }

    public static void fadeOutHidden(View view, int duration) {
        fadeOut(view, duration, View.INVISIBLE);
    }

    public static void animateAlpha(View view, int duration, int finalVisibility,
                                    boolean fadeIn, Runnable endAction, long startDelay) {
        // finalVisibility is applied at the end whatever the direction, so a fade-in through here
        // must pass VISIBLE to keep the view shown.
        view.animate().alpha(fadeIn ? 1f : 0f)
                .setDuration(duration)
                .setStartDelay(startDelay)
                .setInterpolator(interpolator)
                .setListener(new VisibilityEndListener(view, finalVisibility, endAction))
                .start();
    }

    public static void fadeInDelayed(View v, int duration, long startDelay) {
        v.animate().alpha(1f)
                .setDuration(duration)
                .setStartDelay(startDelay)
                .setInterpolator(interpolator)
                .setListener(new VisibilityStartListener(v))
                .start();
    }

    public static void fadeOutHiddenDelayed(View view, int duration, long startDelay) {
        animateAlpha(view, duration, View.INVISIBLE, false, null, startDelay);
    }

}
