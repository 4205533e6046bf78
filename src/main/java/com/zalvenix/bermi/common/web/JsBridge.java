/*
 * Object exposed to page JavaScript. Its @JavascriptInterface methods let the page read the
 * session user's device id, invite code, profile URL, user hash and username plus an app version
 * string, and report analytics actions. trackAction first lets handleAction fire special-case
 * trackers, then forwards the event with its properties to EventTracker. The user getters read
 * UserSession on each call, so they reflect the session at that moment.
 */
package com.zalvenix.bermi.common.web;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.zalvenix.bermi.common.AnalyticsTracker;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.JsonHelper;
import com.zalvenix.bermi.common.UserSession;

import java.util.HashMap;

public class JsBridge {

    Context context;

    public JsBridge(Context context) {
        this.context = context;
    }


    private void handleAction(String event, String jsonPayload) {

        // Only the share click gets extra tracking here; this event, like every other, still goes
        // through EventTracker in trackAction.
        if (event.equals("click_any_share")) {
            AnalyticsTracker.trackShareEvent(context);
        }

    }

    @JavascriptInterface
    public String getDeviceId() {
        return UserSession.getInstance().getDeviceId();
    }

    @JavascriptInterface
    public String getInviteCode() {
        return UserSession.getInstance().getUser().getReferralCode();
    }

    @JavascriptInterface
    public String getProfileUrl() {
        return UserSession.getInstance().getUser().getProfileUrl();
    }

    @JavascriptInterface
    public String getUserHash() {
        return UserSession.getInstance().getUserHash();
    }

    @JavascriptInterface
    public String getUsername() {
        return UserSession.getInstance().getUser().getUserName();
    }

    @JavascriptInterface
    public boolean trackAction(String event, String payload) {
        handleAction(event, payload);

        // A null or empty payload still sends the event, with an empty property map, and reports
        // success.
        if ((payload == null) || payload.isEmpty()) {
            EventTracker.sendEvent(context, event, new HashMap<String, Object>());
            return true;
        }

        try {
            ActionPayload action = JsonHelper.getInstance().fromJson(payload, ActionPayload.class);
            // A payload that parses but has no data map or an empty one, such as "{}" or
            // "{\"data\":{}}", sends nothing and returns false.
            if ((action == null) || (action.data == null) || action.data.isEmpty()) {
                return false;
            }


            EventTracker.sendEvent(context, event, action.data);
            return true;
        } catch (Throwable e) {
            return false;
        }

    }

    @JavascriptInterface
    public String getVersionName() {
        return "2.9.0";
    }

}
