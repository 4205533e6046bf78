/*
 * Replaces the progress bar's bookmarks with each emitted list of Long values. The bar is looked
 * up in the fragment's view on every emission.
 */
package com.zalvenix.bermi.mvvm.pages.videocapture

import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.mvvm.common.views.VideoCaptureProgressBar

internal class CaptureMarkersObserver(private val fragment: VideoCaptureFragment) : Function1<List<Long>, Unit> {
    override fun invoke(it: List<Long>) {
        fragment.requireView().findViewById<VideoCaptureProgressBar>(ViewIds.videoCaptureProgressBar)!!.setBookmarks(it)
    }
}
