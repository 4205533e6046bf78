/*
 * Writes each emitted time to both the capture button and the progress bar, so both widgets
 * receive the same value on each emission.
 */
package com.zalvenix.bermi.mvvm.pages.videocapture

import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.mvvm.common.views.CaptureButton
import com.zalvenix.bermi.mvvm.common.views.VideoCaptureProgressBar

internal class CaptureTimeObserver(private val fragment: VideoCaptureFragment) : Function1<Long, Unit> {
    override fun invoke(time: Long) {
        fragment.requireView().findViewById<CaptureButton>(ViewIds.captureButton)!!.setTime(time)
        fragment.requireView().findViewById<VideoCaptureProgressBar>(ViewIds.videoCaptureProgressBar)!!.progress = time
    }
}
