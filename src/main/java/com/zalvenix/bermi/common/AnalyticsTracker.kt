/*
 * Sends app events to both AppsFlyer and Facebook App Events. Named helpers for registration, ad
 * impression, tutorial completion and sharing each choose the event names and fire them through
 * the two low-level senders. Those senders drop the event without error when the context is null.
 * Facebook parameters travel as a Bundle, so map parameters are copied into one before logging.
 */
package com.zalvenix.bermi.common

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger

object AnalyticsTracker {

    @JvmStatic
    fun trackRegistration(context: Context?, registrationMethod: String?) {
        trackAppsFlyerEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, emptyEventMap())

        // A null or empty method is reported as "email", while any other text passes through
        // unchanged; for example, null gives "email" and "phone" stays "phone".
        val method = if (TextUtils.isEmpty(registrationMethod)) {
            "email"
        } else {
            registrationMethod
        }

        val bundle = Bundle()

        bundle.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, method)
        // The currency parameter is fixed to USD whatever method was used.
        bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD")

        trackFacebookBundle(context, AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, bundle)
    }

    @JvmStatic
    fun trackAdImpression(context: Context?) {
        trackAppsFlyerEvent(context, "af_ad_impression", emptyMap())
        trackFacebookEvent(context, "AdImpression", emptyMap())
    }

    @JvmStatic
    fun trackFacebookBundle(context: Context?, eventName: String, eventValue: Bundle) {
        // Without a context nothing is sent to Facebook and nothing is logged.
        if (context == null) return
        val logger = AppEventsLogger.newLogger(context)
        logger.logEvent(eventName, eventValue)
        Log.d("TESTTEST", "Tracking $eventName: $eventValue")
    }

    @JvmStatic
    fun trackTutorialCompletion(context: Context?) {
        val eventValue = emptyEventMap()
        trackAppsFlyerEvent(context, "af_upload_success", eventValue)
        trackFacebookEvent(context, "fb_mobile_tutorial_completion", eventValue)
    }

    @JvmStatic
    fun trackAppsFlyerEvent(context: Context?, eventName: String, eventValue: Map<String, String>) {
        // A null context drops the AppsFlyer event silently.
        if (context == null) return
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue)
    }

    @JvmStatic
    fun emptyEventMap(): HashMap<String, String> {
        return HashMap<String, String>()
    }

    @JvmStatic
    fun trackShareEvent(context: Context?) {
        val eventValue = emptyEventMap()
        trackAppsFlyerEvent(context, "af_user_share", eventValue)
        trackFacebookEvent(context, AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, eventValue)
    }

    @JvmStatic
    fun trackFacebookEvent(context: Context?, eventName: String, eventValue: Map<String, String>) {
        if (context == null) return
        val logger = AppEventsLogger.newLogger(context)
        val bundle = Bundle()

        // Each map entry becomes one string extra; for example, a map with two pairs yields two
        // putString calls, and an empty map logs the event without parameters.
        for ((key, value) in eventValue) {
            bundle.putString(key, value)
        }

        logger.logEvent(eventName, bundle)
        Log.d("TESTTEST", "Tracking $eventName: $eventValue")
    }
}
