/*
 * Checks each response for a Set-Cookie header. When one is present and not empty, it saves the
 * value as the session cookie and calls CookieHelper.syncCookies(); the response passes through
 * unchanged.
 */
package com.zalvenix.bermi.retrofit;

import android.text.TextUtils;

import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.CookieHelper;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class SessionCookieInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain)
            throws IOException {
        Request originalRequest = chain.request();
        Response response = chain.proceed(originalRequest);

        // header() yields one value, so if a reply sends several Set-Cookie headers, only that one
        // is stored.
        String cookie = response.header("Set-Cookie");
        if (!TextUtils.isEmpty(cookie)) {
            AppPreferences.setSessionCookie(cookie);
            CookieHelper.syncCookies();
        }
        return response;
    }
}
