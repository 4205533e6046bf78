/*
 * Chooses the fragment call from the event's Boolean: true calls bindCamera and false calls
 * bindCameraEvents. Null content does nothing.
 */
package com.zalvenix.bermi.mvvm.pages.videocapture

import com.zalvenix.bermi.adapters.Event

internal class RecordingStateObserver(private val fragment: VideoCaptureFragment) : Function1<Event<Boolean>, Unit> {
    override fun invoke(it: Event<Boolean>) {
        it.getContentIfNotHandled()?.let { isRecording ->
            if (isRecording) {
                fragment.bindCamera()
            } else {
                fragment.bindCameraEvents()
            }
        }
    }
}
