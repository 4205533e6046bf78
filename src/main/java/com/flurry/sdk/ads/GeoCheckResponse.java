/*
 * Callback for the geo check HTTP request: a 2xx response whose JSON body has a boolean result is
 * passed to GeoChecker.onGeoResult, and anything else makes the geo checker start the check again.
 */
package com.flurry.sdk.ads;

import org.json.JSONObject;

final class GeoCheckResponse implements HttpRequest.Callback {

    final GeoCheckTaskRunner runner;

    GeoCheckResponse(GeoCheckTaskRunner geoCheckTaskRunner) {
        this.runner = geoCheckTaskRunner;
    }

    @Override
    public final void onResult(HttpRequest httpRequest, Object obj) {
        String body = (String) obj;
        int statusCode = httpRequest.statusCode;
        String tag = GeoChecker.TAG;
        StringBuilder sb = new StringBuilder("Response code: ");
        sb.append(statusCode);
        Logger.log(3, tag, sb.toString());
        // A 2xx whose body is not JSON or lacks result, e.g. an empty 204, throws inside the try
        // and falls through to the restart, just as a non-2xx code does.
        if (statusCode >= 200 && statusCode < 300) {
            try {
                boolean isUserFromEu = new JSONObject(body).getBoolean("result");
                GeoChecker.onGeoResult(this.runner.geoChecker, isUserFromEu);
                String resultTag = GeoChecker.TAG;
                StringBuilder resultMessage = new StringBuilder("isUserFromEu: ");
                resultMessage.append(isUserFromEu);
                Logger.log(3, resultTag, resultMessage.toString());
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.log(3, GeoChecker.TAG, "Geo check failed, restart geo check");
        this.runner.geoChecker.startGeoCheck();
    }
}
