/*
 * Consumes a one-shot string event and passes its content to DeepLinkHandler.handleDeepLink. Later
 * deliveries of an already handled event do nothing.
 */
package com.zalvenix.bermi.mvvm.pages.notification

import com.zalvenix.bermi.adapters.Event
import com.zalvenix.bermi.util.DeepLinkHandler

internal object ToastMessageHandler : (Event<String>) -> Unit {
    override operator fun invoke(it: Event<String>) {
        showToast(it)
    }

    fun showToast(it: Event<String>) {
        it.getContentIfNotHandled()?.let {
            DeepLinkHandler.handleDeepLink(it)
        }
    }
}
