/*
 * A SwipeRefreshLayout that hands every interception decision to a GestureDetector wrapping a
 * SwipeGestureListener built from the given SwipeListener. Since super is never called, children
 * lose the event stream whenever the detector reports an event as handled.
 */
package com.zalvenix.bermi.video

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalvenix.bermi.common.SwipeGestureListener
import com.zalvenix.bermi.common.SwipeGestureListener.SwipeListener

class GestureLayout(context: Context, attrs: AttributeSet?, swipeListener: SwipeListener) :
        SwipeRefreshLayout(context, attrs){

    private val gestureDetector = GestureDetector(context, SwipeGestureListener(swipeListener))

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(ev)
    }
}
