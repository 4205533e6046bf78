/*
 * Calls the fragment's goBack when the event yields non-null content. The content's value is
 * ignored.
 */
package com.zalvenix.bermi.mvvm.pages.trimmer

import com.zalvenix.bermi.adapters.Event

internal class ResultObserver(private val fragment: VideoTrimmerFragment) : Function1<Event<Any>, Unit> {
    override fun invoke(it: Event<Any>) {
        it.getContentIfNotHandled()?.let {
            fragment.goBack()
        }
    }
}
