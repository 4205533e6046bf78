/*
 * Stamps each request passing through with an Accept-Language header holding the app's current
 * locale tag, then sends the rebuilt request on down the chain.
 */
package com.zalvenix.bermi.retrofit;

import com.zalvenix.bermi.common.util.CommonUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class AcceptLanguageHeaderInterceptor implements Interceptor {

    public AcceptLanguageHeaderInterceptor() {
    }

    @Override
    public Response intercept(Chain chain)
            throws IOException {
        Request originalRequest = chain.request();

        // Request customization: add request headers
        Request.Builder requestBuilder = originalRequest.newBuilder();
        // header() replaces any Accept-Language value already set, and the tag is read anew per
        // request, so a locale change applies from the next call.
        requestBuilder.header("Accept-Language", CommonUtils.getLocaleTag());

        Request newRequest = requestBuilder.build();
        return chain.proceed(newRequest);
    }

}
