/*
 * Forwards each emitted index unchanged to the fragment's setRecordingControls.
 */
package com.zalvenix.bermi.mvvm.pages.videocapture

internal class ProgressIndexObserver(private val fragment: VideoCaptureFragment) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        fragment.setRecordingControls(index)
    }
}
