/*
 * Gesture listener, fed through RecyclerTouchForwarder, that claims the feed's horizontal swipes
 * until the gesture proves to be something else; the shared feed.hasRequestedLoad flag marks that
 * point.
 */
package com.zalvenix.bermi.video;

import android.view.GestureDetector;
import android.view.MotionEvent;

class HorizontalScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

    final VideoFragment feed;

    HorizontalScrollGestureListener(VideoFragment feed) {
        this.feed = feed;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Each new touch clears the flag, so the check in onScroll starts over for every gesture.
        feed.hasRequestedLoad = false;
        return super.onDown(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        // Consume mainly horizontal scrolls with a positive distanceX until the gesture is flagged
        if (distanceX <= 0
                || Math.abs(distanceY) > Math.abs(distanceX)
                || feed.hasRequestedLoad) {
            // Once the flag is set, every later scroll of the same gesture falls through to super,
            // even if it turns horizontal again. Example: distanceX 10 and distanceY 3 returns
            // true, while distanceX -10 sets the flag.
            feed.hasRequestedLoad = true;
        } else {
            return true;
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
