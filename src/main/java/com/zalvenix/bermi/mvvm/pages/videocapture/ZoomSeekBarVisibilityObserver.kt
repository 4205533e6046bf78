/*
 * Shows or hides the zoom seek bar from each emitted Boolean.
 */
package com.zalvenix.bermi.mvvm.pages.videocapture

import android.view.View
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.mvvm.common.views.ZoomSeekBar

internal class ZoomSeekBarVisibilityObserver(private val fragment: VideoCaptureFragment) : Function1<Boolean, Unit> {
    override fun invoke(visible: Boolean) {
        // Hiding uses GONE rather than INVISIBLE, so the bar frees its layout space while hidden.
        fragment.requireView()
            .findViewById<ZoomSeekBar>(ViewIds.zoomSeekBar)!!
            .visibility = if (visible) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }
}
