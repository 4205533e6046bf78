/*
 * Turns horizontal flings detected by a GestureDetector into left or right swipe callbacks,
 * returning the listener's answer as the consumed flag.
 */
package com.zalvenix.bermi.common

import android.view.GestureDetector
import android.view.MotionEvent

class SwipeGestureListener(private val listener: SwipeListener) : GestureDetector.SimpleOnGestureListener() {

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // A null first event throws at the !! and lands in the catch, so the fling is reported as
        // not consumed.
        try {
            val diffY = e2.y - e1!!.y
            val diffX = e2.x - e1.x
            // Only flings that are more horizontal than vertical qualify, and they must cover over
            // 100 px at over 1000 px/s; for example, diffX -150 at velocity 1200 counts as a left
            // swipe.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 1000) {
                    if (diffX < 0) {
                        return listener.onSwipeLeft()
                    } else {
                        return listener.onSwipeRight()
                    }
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return false
    }

    interface SwipeListener {

        fun onSwipeLeft(): Boolean
        fun onSwipeRight(): Boolean
    }

}
