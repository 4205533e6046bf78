/*
 * Both swipe checks ignore the listener they are given and return false.
 */
package com.zalvenix.bermi.common

object SwipeGestureHelper {

    @JvmStatic
    fun isRightSwipeEnabled(listener: SwipeGestureListener.SwipeListener): Boolean {
        return false
    }

    @JvmStatic
    fun isLeftSwipeEnabled(listener: SwipeGestureListener.SwipeListener): Boolean {
        return false
    }
}
