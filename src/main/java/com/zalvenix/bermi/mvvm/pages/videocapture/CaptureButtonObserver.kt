/*
 * Animates the capture button to its recording look when the event's Boolean is true, and to its
 * idle look when it is false. An event whose content comes back null changes nothing.
 */
package com.zalvenix.bermi.mvvm.pages.videocapture

import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.adapters.Event
import com.zalvenix.bermi.mvvm.common.views.CaptureButton

internal class CaptureButtonObserver(private val fragment: VideoCaptureFragment) : Function1<Event<Boolean>, Unit> {
    override fun invoke(it: Event<Boolean>) {
        it.getContentIfNotHandled()?.let { isRecording ->
            fragment.requireView().findViewById<CaptureButton>(ViewIds.captureButton)!!.let { button ->
                if (isRecording) {
                    button.animateToRecording()
                } else {
                    button.animateToIdle()
                }
            }
        }
    }
}
