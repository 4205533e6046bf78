@file:JvmName("ViewExtKt")

package com.zalvenix.bermi.common.collections

import android.view.GestureDetector
import android.view.View
import com.zalvenix.bermi.adapters.DebouncedClickListener

fun View.setGestureListener(listener: GestureDetector.OnGestureListener) {
    val detector = GestureDetector(context, listener)
    val gestureTouchListener = GestureTouchListener(detector)

    // Replaces any touch listener set earlier.
    setOnTouchListener(gestureTouchListener)
}

/**
 * do all things that we need to do on click, and don't allow to double etc.
 */
fun View.setDebouncedClickListener(listener: (View) -> Unit) {

    // Replaces any click listener set earlier.
    setOnClickListener(
        DebouncedClickListener(
            onClick = listener
        )
    )
}
