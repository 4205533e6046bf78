/*
 * Opens the upload promo on the fragment when the event yields non-null content. Its value is
 * unused.
 */
package com.zalvenix.bermi.mvvm.pages.videocapture

import com.zalvenix.bermi.adapters.Event

internal class SignalObserver(private val fragment: VideoCaptureFragment) : Function1<Event<Any>, Unit> {
    override fun invoke(it: Event<Any>) {
        it.getContentIfNotHandled()?.let {
            fragment.openUploadPromo()
        }
    }
}
