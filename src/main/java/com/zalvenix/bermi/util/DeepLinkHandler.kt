/*
 * Turns a URI string into a deep-link target using the resolver that DeepLinkRouter matches to it.
 * The target is posted as a DeepLinkHolder on the default EventBus, so registered subscribers
 * decide what happens next. A URI with no matching resolver is only logged.
 */
package com.zalvenix.bermi.util

import android.net.Uri
import com.zalvenix.bermi.common.deeplink.DeepLinkRouter
import com.zalvenix.bermi.common.state.DeepLinkHolder
import com.zalvenix.bermi.common.util.CrashLogger
import org.greenrobot.eventbus.EventBus

object DeepLinkHandler {
// Resolves the deep link and posts its target on the event bus
fun handleDeepLink(uriString: String) {
    val uri = Uri.parse(uriString)
    if (uri != null) {
        val strategy = DeepLinkRouter.findResolver(uri)
        if (strategy == null){
            CrashLogger.logException(IllegalArgumentException("No deeplink strategy found! $uriString"))
        } else {
            // The resolver gets the path segments and also the whole URI, so it can read the host
            // or query too.
            val deepLinkTarget = strategy.resolve(uri.pathSegments, uri)
            EventBus.getDefault().post(DeepLinkHolder(deepLinkTarget))
        }
    }
}
}
