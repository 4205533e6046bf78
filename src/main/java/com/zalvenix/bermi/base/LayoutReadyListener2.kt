/*
 * One-shot layout listener that unregisters itself after the first layout pass, then calls the
 * owner's navigateToNextPage.
 */
package com.zalvenix.bermi.base

import android.view.View
import android.view.ViewTreeObserver

class LayoutReadyListener2(private val owner: BasePresenterFragment<*, *, *>, private val target: View) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        target.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        owner.navigateToNextPage()
    }
}
