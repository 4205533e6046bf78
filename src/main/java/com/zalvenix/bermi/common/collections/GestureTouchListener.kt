/*
 * Forwards every touch event to a GestureDetector and always reports it as consumed.
 */
package com.zalvenix.bermi.common.collections

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

internal class GestureTouchListener(private val detector: GestureDetector): View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        // Returning true means the view's own onTouchEvent never sees these touches.
        return true
    }
}
