/*
 * Asks the fragment to configurePreviewSize when the event yields non-null content. The value
 * itself is ignored.
 */
package com.zalvenix.bermi.mvvm.pages.videocapture

import com.zalvenix.bermi.adapters.Event

internal class TriggerObserver(private val fragment: VideoCaptureFragment) : Function1<Event<Any>, Unit> {
    override fun invoke(it: Event<Any>) {
        it.getContentIfNotHandled()?.let {
            fragment.configurePreviewSize()
        }
    }
}
