/*
 * Handles a recording failure by resetting the capture button's recording state in the fragment's
 * view, then passing the throwable to the view model as an aborted recording.
 */
package com.zalvenix.bermi.mvvm.pages.videocapture

import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.mvvm.common.views.CaptureButton

internal class RecorderErrorHandler(private val fragment: VideoCaptureFragment) : (Throwable) -> Unit {
  override fun invoke(throwable: Throwable) {
    fragment.requireView().findViewById<CaptureButton>(ViewIds.captureButton)!!.resetRecording()
    fragment.viewModel.onRecordingAborted(throwable)
  }
}
