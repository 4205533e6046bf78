/*
 * Routes a launch intent to an attached DeepLinkNavigator; DeepLinkRouter calls the navigator
 * during handleIntent.
 */
package com.zalvenix.bermi.common.deeplink;

import android.content.Intent;

public interface DeepLinkProcessor {

    void attach(DeepLinkNavigator navigator);

    void detach();

    void handleIntent(Intent deepLink);

}
