/*
 * Callbacks a DeepLinkProcessor uses to open either an outside URI or an in-app target.
 */
package com.zalvenix.bermi.common.deeplink;

import android.net.Uri;

public interface DeepLinkNavigator {

    void openUri(Uri uri);

    void openTarget(DeepLinkTarget target, String trackerUrl);

}
