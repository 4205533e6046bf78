/*
 * Reports failed calls to the crash logger without changing them. An unsuccessful HTTP status is
 * logged as a network exception. A successful reply from the API host is peeked at, and if its
 * JSON envelope carries an error, that error is logged as an API exception typed by its code.
 * Every path returns the response as received.
 */
package com.zalvenix.bermi.retrofit;

import com.zalvenix.bermi.common.JsonHelper;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.exception.BermiApiException;
import com.zalvenix.bermi.exception.BermiMissingHeaderException;
import com.zalvenix.bermi.exception.BermiNativeEncryptionException;
import com.zalvenix.bermi.exception.BermiNetworkException;
import com.zalvenix.bermi.exception.BermiSessionExpiredException;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.schema.ApiError;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

public class ErrorLogInterceptor implements Interceptor {
    // matches the API server host
    private boolean isBermiApi(Request request) {
        // This is a substring test on the host, so any host name containing the API host string,
        // such as a subdomain, also counts.
        return request.url().host().contains("api.streamapp.example");
    }

    // log Api error as exception
    private void logApiError(Request request, ApiError apiError) {
        String url = request.url().toString();
        int errorCode = apiError.errCode;
        String errorMessage = apiError.errMsg;

        BermiApiException ex;
        // Codes 1005, 1006 and 1007 each get their own exception subclass, so the logged type
        // names the case; any other code falls back to the base API exception.
        switch (errorCode) {
            case 1005:
                ex = new BermiSessionExpiredException(errorMessage, errorCode, url);
                break;
            case 1006:
                ex = new BermiMissingHeaderException(errorMessage, errorCode, url);
                break;
            case 1007:
                ex = new BermiNativeEncryptionException(errorMessage, errorCode, url);
                break;
            default:
                ex = new BermiApiException(errorMessage, errorCode, url);
                break;
        }

        CrashLogger.logException(ex);
    }

    // log unsuccessful HTTP response as exception
    private void logNetworkError(Request request, Response response) {
        String url = request.url().toString();
        int errorCode = response.code();
        String errorMessage = response.message();

        CrashLogger.logException(new BermiNetworkException(errorMessage, errorCode, url));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        if (!response.isSuccessful()) {
            // HTTP failures return early, so the body of a failed reply is never parsed for an
            // envelope error.
            logNetworkError(request, response);
            return response;
        }

        if (!isBermiApi(request)) {
            return response;
        }

        // parse response body
        ResponseBody body = response.peekBody(1048576L);
        try {
            BaseResponse<Object> baseResponse = JsonHelper.getInstance().fromJson(body.string(), BaseResponse.class);
            if (baseResponse != null && baseResponse.error != null) {
                logApiError(request, baseResponse.error);
            }
        } catch (Exception ex) {
            // catch any exception when parsing response body
            CrashLogger.logException(ex);
        }

        return response;
    }
}
