// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): the EU geo check. Ad requests wait in pendingRequests until a check
// answers (onGeoResult processes them) or fails (onGeoRequestFailed).
package com.flurry.sdk.ads;

import java.util.ArrayList;
import java.util.List;

public class GeoChecker {
    public static final String TAG = "GeoChecker";

    public enum GeoState { PENDING, SUCCEEDED, FAILED }

    /** An ad request held for the geo check. */
    public interface Request {
        void proceed(boolean userFromEu);
    }

    public GeoState state = GeoState.PENDING;
    public boolean geoCheckDone;
    public boolean userFromEu;
    public AdConfig.Settings settings;
    public final List<Request> pendingRequests = new ArrayList<>();
    public int requestAttempts;

    public void startGeoCheck() {
        state = GeoState.PENDING;
        new GeoCheckTaskRunner(this).execute();
    }

    public void processRequest(Request request) {
        request.proceed(userFromEu);
    }

    public static void restartGeoCheck(GeoChecker checker) {
        checker.requestAttempts = 0;
        checker.startGeoCheck();
    }

    public static void onGeoResult(GeoChecker checker, boolean userFromEu) {
        checker.userFromEu = userFromEu;
        checker.state = GeoState.SUCCEEDED;
        checker.geoCheckDone = true;
        List<Request> held = new ArrayList<>(checker.pendingRequests);
        checker.pendingRequests.clear();
        for (Request request : held) {
            checker.processRequest(request);
        }
    }

    public static void onGeoRequestFailed(GeoChecker checker) {
        checker.state = GeoState.FAILED;
        checker.geoCheckDone = true;
    }
}
