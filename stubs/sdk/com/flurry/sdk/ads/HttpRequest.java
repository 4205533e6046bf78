// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): one HTTP request and, once answered, its status.
package com.flurry.sdk.ads;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest<T> {
    public String url;
    public HttpConnection.Method method = HttpConnection.Method.kGet;
    public int timeout;
    public ResponseHandler responseHandler;
    public Callback callback;
    public int statusCode = -1;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public interface Callback {
        void onResult(HttpRequest request, Object result);
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }
}
