/*
 * Replaces the User-Agent of each request with one fixed string naming the Android release, a
 * hard-coded app version, the device manufacturer and model, and a trailing fixed token.
 */
package com.zalvenix.bermi.retrofit;

import android.os.Build;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class UserAgentInterceptor implements Interceptor {
    /**
     * Built once when the class loads, since none of its inputs change while the app runs.
     */
    private static final String USER_AGENT = String.format("Android/%s; Streamapp/%s; Manufacturer/%s; Model/%s; Demoiscoolman",
            Build.VERSION.RELEASE, "2.9.0", Build.MANUFACTURER, Build.MODEL);

    @Override
    public Response intercept(Chain chain)
            throws IOException {
        Request originalRequest = chain.request();

        // Request customization to include headers
        Request.Builder requestBuilder = originalRequest.newBuilder();
        requestBuilder.removeHeader("User-Agent");
        requestBuilder.addHeader("User-Agent", USER_AGENT);

        Request newRequest = requestBuilder.build();
        return chain.proceed(newRequest);
    }

}
