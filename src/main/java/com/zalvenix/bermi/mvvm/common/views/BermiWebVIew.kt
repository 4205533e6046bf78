/*
 * WebView subclass whose setOverScrollMode swallows failures to load a WebView provider,
 * recognising them by text in the exception's stack trace.
 */
package com.zalvenix.bermi.mvvm.common.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.webkit.WebView

class BermiWebVIew @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyle: Int = android.R.attr.webViewStyle) : WebView(context, attrs, defStyle) {
    /**
     * Matching against the full trace string means a matching message anywhere in it, including a
     * nested cause, counts.
     */
    private fun containsWebViewError(s: String): Boolean = s.contains("android.content.pm.PackageManager\$NameNotFoundException") || s.contains("java.lang.RuntimeException: Cannot load WebView") || s.contains("android.webkit.WebViewFactory\$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")

    // Ignores the exceptions thrown when no WebView provider can be loaded, rethrows any other.
    override fun setOverScrollMode(mode: Int) {
        try {
            super.setOverScrollMode(mode)
        } catch (e: Exception) {
            // An exception whose trace contains none of the three messages propagates unchanged.
            if (!containsWebViewError(Log.getStackTraceString(e) ?: "")) {
                throw e
            }
        }
    }
}
