/*
 * Shows the fragment's exit dialog, titled with the event's string, but only when
 * getContentIfNotHandled returns non-null content.
 */
package com.zalvenix.bermi.mvvm.pages.trimmer

import com.zalvenix.bermi.adapters.Event

internal class ExitDialogObserver(private val fragment: VideoTrimmerFragment) : Function1<Event<String>, Unit> {
    override fun invoke(it: Event<String>) {
        it.getContentIfNotHandled()?.let {
            fragment.showExitDialog(it)
        }
    }
}
