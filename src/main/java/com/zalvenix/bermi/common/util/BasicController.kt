package com.zalvenix.bermi.common.util

import android.widget.TextView
import java.lang.ref.WeakReference

/**
 * Sets texts once the emoji support has settled. While it loads (from startLoading until
 * ResultCallback reports success or failure), texts wait as TextUpdateTasks; otherwise they are
 * applied at once.
 */
object BasicController {

    private val pending = mutableListOf<Runnable>()

    @Volatile
    private var loading = false

    fun startLoading() {
        loading = true
    }

    fun setText(view: TextView?, text: CharSequence) {
        synchronized(pending) {
            if (loading) {
                pending.add(TextUpdateTask(WeakReference(view), text))
                return
            }
        }
        applyText(view, text)
    }

    fun handleSuccess() {
        flush()
    }

    fun handleError() {
        flush()
    }

    fun applyText(view: TextView?, text: CharSequence) {
        view?.text = text
    }

    private fun flush() {
        val tasks: List<Runnable>
        synchronized(pending) {
            loading = false
            tasks = pending.toList()
            pending.clear()
        }
        tasks.forEach { it.run() }
    }
}
