/*
 * Shows each message event as a toast on the owner, skipping events whose content was already
 * handled.
 */
package com.zalvenix.bermi.base

import com.zalvenix.bermi.adapters.Event

class MessageHandler(private val owner: BasePresenterFragment<*, *, *>) : (Event<String>) -> Unit {
    override fun invoke(p1: Event<String>) {
        onMessage(p1)
    }

    fun onMessage(event: Event<String>) {
        event.getContentIfNotHandled()?.let {
            owner.showToast(it)
        }
    }
}
