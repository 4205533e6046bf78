/*
 * Exposes isAndroid to page JavaScript when added to a WebView as an interface object, so the page
 * can detect that it is running inside this app.
 */
package com.zalvenix.bermi.common;

import android.webkit.JavascriptInterface;

public class JsBridge {
    @JavascriptInterface
    public boolean isAndroid() {
        return true;
    }
}
