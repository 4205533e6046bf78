package com.zalvenix.bermi.adapters

import android.os.SystemClock
import android.view.View

/**
 * Passes a click on only when the previous one passed at least [INTERVAL_MS] earlier, so a double
 * tap does not run the action twice.
 */
class DebouncedClickListener(onClick: (View) -> Unit) : View.OnClickListener {

    private val action = onClick

    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < INTERVAL_MS) {
            return
        }
        lastClickTime = now
        action(v)
    }

    companion object {
        const val INTERVAL_MS = 500L
    }
}
