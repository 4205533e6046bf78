/*
 * Calls the fragment's releaseCamera when the event yields non-null content. The content's value
 * is ignored.
 */
package com.zalvenix.bermi.mvvm.pages.videocapture

import com.zalvenix.bermi.adapters.Event

internal class EventObserver(private val fragment: VideoCaptureFragment) : Function1<Event<Any>, Unit> {
    override fun invoke(it: Event<Any>) {
        it.getContentIfNotHandled()?.let {
            fragment.releaseCamera()
        }
    }
}
