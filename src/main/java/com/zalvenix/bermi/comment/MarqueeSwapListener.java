/*
 * When a swap animation ends, removes the marquee's current view, if it has one, and records the
 * new view as current. This leaves the marquee holding only the view that was animated in.
 */
package com.zalvenix.bermi.comment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class MarqueeSwapListener extends AnimatorListenerAdapter {
    final CommentMarquee marquee;
    final SingleLineCommentView newView;

    MarqueeSwapListener(CommentMarquee marquee, SingleLineCommentView newView) {
        this.marquee = marquee;
        this.newView = newView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // On the first swap there is no current view to remove.
        if (marquee.currentView != null) {
            marquee.removeView(marquee.currentView);
        }
        marquee.currentView = newView;
    }
}
