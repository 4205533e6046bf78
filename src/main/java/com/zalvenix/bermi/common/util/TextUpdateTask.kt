/*
 * Runnable that passes BasicController the weakly referenced TextView, which is null once
 * collected, along with the text.
 */
package com.zalvenix.bermi.common.util

import android.widget.TextView

import java.lang.ref.WeakReference

internal class TextUpdateTask constructor(
    private val viewRef: WeakReference<TextView?>, private val text: CharSequence
) :
    Runnable {
    override fun run() {
        BasicController.applyText(viewRef.get(), text)
    }
}
