/*
 * Schemes that DeepLinkRouter.isDeepLink accepts; a link with any other scheme goes to openUri.
 */
package com.zalvenix.bermi.common.deeplink;

import java.util.HashSet;

final class AllowedSchemes extends HashSet<String> {
    AllowedSchemes() {
        super();
        add("http");
        add("https");
        add("bermi");
    }
}
