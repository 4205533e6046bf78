/*
 * Task that sends one geo check POST request with a GeoCheckResponse callback, or reports failure
 * to the geo checker once its attempt limit is reached.
 */
package com.flurry.sdk.ads;

final class GeoCheckTaskRunner extends AdTask {

    final GeoChecker geoChecker;

    GeoCheckTaskRunner(GeoChecker geoChecker) {
        this.geoChecker = geoChecker;
    }

    @Override
    public final void execute() {
        // The counter is raised before each submit, so after two sends the next run reports
        // failure instead of sending a third request.
        if (this.geoChecker.requestAttempts >= 2) {
            Logger.log(3, GeoChecker.TAG, "Http request for geo check failed");
            GeoChecker.onGeoRequestFailed(this.geoChecker);
            return;
        }
        HttpRequest httpRequest = new HttpRequest<>();
        httpRequest.url = "https://consent-api.example/cmp/v0/location/eu";
        httpRequest.method = HttpConnection.Method.kPost;
        httpRequest.timeout = 100000;
        httpRequest.addHeader("Origin", "FlurrySDK");
        httpRequest.responseHandler = new ResponseHandler();
        httpRequest.callback = new GeoCheckResponse(this);
        this.geoChecker.requestAttempts++;
        NetworkManager.getInstance().submit(this.geoChecker, httpRequest);
    }
}
