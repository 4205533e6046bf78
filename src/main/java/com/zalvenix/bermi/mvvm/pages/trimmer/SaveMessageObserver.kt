/*
 * Shows the save-draft dialog with the event's message, only when getContentIfNotHandled yields
 * one.
 */
package com.zalvenix.bermi.mvvm.pages.trimmer

import com.zalvenix.bermi.adapters.Event

internal class SaveMessageObserver(private val fragment: VideoTrimmerFragment) : (Event<String>) -> Unit {
	override fun invoke(event: Event<String>) {
		event.getContentIfNotHandled()?.let { fragment.showSaveDraftDialog(it) }
	}
}
