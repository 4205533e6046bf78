/*
 * Turns on WebView cookie acceptance and copies the stored session cookie onto two API hosts, so
 * pages loaded there carry the app's session.
 */
package com.zalvenix.bermi.common.util

import android.webkit.CookieManager

object CookieHelper {

    @JvmStatic
    fun syncCookies() {
        val manager = CookieManager.getInstance()
        manager.setAcceptCookie(true)

        manager.setCookie("https://api.service.example", AppPreferences.getSessionCookie())
        manager.setCookie("https://devapi.service.example", AppPreferences.getSessionCookie())
    }
}
