/*
 * Signs each request with an X-CONNMAC header built from a native signature and a stored time
 * offset, and keeps that offset in step with the server. After a successful HTTP reply it peeks at
 * the JSON envelope. If the error code is 1007, the reply's "utc_time" detail becomes the new
 * stored offset, which the next request's signature then uses. The reply itself is returned
 * unchanged and the request is not retried.
 */
package com.zalvenix.bermi.retrofit;

import androidx.core.util.Pair;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common.JsonHelper;
import com.zalvenix.bermi.common.encrypt.NativeEncryption;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.mvvm.model.datasource.PreferenceDataSource;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

public class ApiAuthInterceptor implements Interceptor {

    /**
     * Update time offset for encryption when server asks to.
     */
    private void setNewTimeOffsetIfNecessary(Response response) throws IOException {
        // peekBody copies up to 1048576 bytes without consuming the body, so the caller can still
        // read it; a longer body is cut off and will normally fail to parse, landing in the catch.
        ResponseBody body = response.peekBody(1048576L);
        try {
            final BaseResponse<Object> baseResponse = JsonHelper.getInstance().fromJson(body.string(), BaseResponse.class);
            if (baseResponse != null && baseResponse.error != null && baseResponse.error.errCode == 1007) {
                String newTimeOffset = String.valueOf(baseResponse.error.details.get("utc_time"));
                PreferenceDataSource.getInstance(BermiApplication.getInstance()).setApiEncryptionTimeOffset(newTimeOffset);
            }
        } catch (Exception ex) {
            // catch any exception for offset saving
            CrashLogger.logException(ex);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // create encryption signature
        Pair<String, String> signature = NativeEncryption.createSignature(
                PreferenceDataSource.getInstance(BermiApplication.getInstance()).getApiEncryptionTimeOffset());

        // customize request
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        requestBuilder.removeHeader("X-CONNMAC");
        // Removing first leaves exactly one X-CONNMAC header, whose value is the two signature
        // parts joined with no separator.
        requestBuilder.addHeader("X-CONNMAC", signature.first + signature.second);

        Request newRequest = requestBuilder.build();
        Response response = chain.proceed(newRequest);

        if (response.isSuccessful()) {
            setNewTimeOffsetIfNecessary(response);
        }

        return response;
    }
}
