/*
 * Task that routes one ad request through the geo gate: it first restarts a failed geo check, then
 * either queues the request in the checker's pending list while the check is not done or still
 * pending, or processes it immediately.
 */
package com.flurry.sdk.ads;

final class GeoCheckTask extends AdTask {

    final GeoChecker geoChecker;

    final GeoChecker.Request request;

    GeoCheckTask(GeoChecker geoChecker, GeoChecker.Request request) {
        this.geoChecker = geoChecker;
        this.request = request;
    }

    @Override
    public final void execute() {
        if (this.geoChecker.state == GeoChecker.GeoState.FAILED) {
            Logger.log(3, GeoChecker.TAG, "Geo check failed, restart geo check");
            GeoChecker.restartGeoCheck(this.geoChecker);
        }
        // To pass straight through, geoCheckDone must be true and the state must be something
        // other than PENDING.
        if (!this.geoChecker.geoCheckDone || this.geoChecker.state == GeoChecker.GeoState.PENDING) {
            Logger.log(3, GeoChecker.TAG, "Hold ad request until Flurry geo check has completed");
            if (this.geoChecker.settings != null) {
                if (!this.geoChecker.geoCheckDone) {
                    AdConfig.Settings settings = this.geoChecker.settings;
                } else {
                    AdConfig.Settings settings = this.geoChecker.settings;
                }
            }
            this.geoChecker.pendingRequests.add(this.request);
            return;
        }
        Logger.log(3, GeoChecker.TAG, "Process ad request");
        this.geoChecker.processRequest(this.request);
    }
}
