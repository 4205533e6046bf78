/*
 * Touch listener that passes every event to a GestureDetector and turns flings into swipe
 * callbacks that subclasses override; up and down do nothing by default. onDown returns true so
 * the detector receives the rest of the gesture and can report a fling.
 */
package com.zalvenix.bermi.common;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {
    private final GestureDetector detector;

    public SwipeTouchListener(Context context) {
        detector = new GestureDetector(context, new SwipeGestureListener());
    }

    // Throws unless overridden.
    public void onSwipeLeft() {
        throw null;
    }

    // Throws unless overridden.
    public void onSwipeRight() {
        throw null;
    }

    public void onSwipeUp() {}

    public void onSwipeDown() {}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        // Compares the fling distance and velocity and then fires the appropriate swipe event accordingly
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The axis with the larger travel is chosen, so a diagonal fling fires only one
                // callback, and ties go to the vertical branch; for example diffX=-120 and
                // diffY=40 gives onSwipeLeft.
                if (Math.abs(diffX) > Math.abs(diffY)) { // X
                    // Both distance and speed must exceed 1, so almost any fling along the chosen
                    // axis counts.
                    if (Math.abs(diffX) > 1 && Math.abs(velocityX) > 1) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else { // Y
                    if (Math.abs(diffY) > 1 && Math.abs(velocityY) > 1) {
                        if (diffY > 0) {
                            onSwipeDown();
                        } else {
                            onSwipeUp();
                        }
                    }
                }
                // Returns true for any fling that gets this far, even one too small to fire a
                // callback.
                result = true;

            } catch (Exception exception) {
                // Any exception from a swipe callback, including the default left and right ones,
                // is caught and printed here, and the fling then returns false.
                exception.printStackTrace();
            }
            return result;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }
}
