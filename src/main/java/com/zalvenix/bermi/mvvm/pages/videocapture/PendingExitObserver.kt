/*
 * Calls the fragment's openCamera when the event yields non-null content. The content's value is
 * ignored.
 */
package com.zalvenix.bermi.mvvm.pages.videocapture

import com.zalvenix.bermi.adapters.Event

internal class PendingExitObserver(private val fragment: VideoCaptureFragment) : Function1<Event<Any>, Unit> {
    override fun invoke(it: Event<Any>) {
        it.getContentIfNotHandled()?.let {
            fragment.openCamera()
        }
    }
}
