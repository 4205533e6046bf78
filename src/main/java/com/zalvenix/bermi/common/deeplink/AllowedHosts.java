/*
 * Hosts that DeepLinkRouter.isDeepLink accepts; links to any other host go to openUri.
 */
package com.zalvenix.bermi.common.deeplink;

import java.util.HashSet;

final class AllowedHosts extends HashSet<String> {
    AllowedHosts() {
        super();
        add("open");
        add("redirect.example");
        add("home.example");
    }
}
