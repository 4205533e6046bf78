/*
 * Reads the whole reply body to look for error code 1005, which clears the signed-in user, then
 * returns a rebuilt response carrying the same body text.
 */
package com.zalvenix.bermi.retrofit;

import com.zalvenix.bermi.common.JsonHelper;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

/**
 * Session expired interceptor to clear the user session when the API reports an expired session.
 */

public class SessionExpiredInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain)
            throws IOException {
        Request originalRequest = chain.request();
        Response response = chain.proceed(originalRequest);
        // string() reads and closes the body, which is why a new body is built from the saved text
        // before returning; without it the caller would find the body already consumed.
        String body = response.body().string();

        try {
            BaseResponse result = JsonHelper.getInstance().fromJson(body,
                    BaseResponse.class);
            if (result.error != null
                    && result.error.errCode == 1005) {
                UserSession.getInstance().clearUser();
            }
        } catch (Exception exception) {
            // A parse failure, or any other exception while checking, is only logged; the rebuilt
            // response is still returned.
            CrashLogger.logException(exception);
        }

        Response.Builder builder = response.newBuilder();
        builder.body(ResponseBody.create(response.body().contentType(), body));
        return builder.build();
    }
}
