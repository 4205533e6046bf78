/*
 * Implements EventTracker by handing every event to the common tracking helpers through one lazily
 * created instance. allDataTrack forwards the name and optional map to DataTracker.sendEvent.
 * appsflyerTrack merges the map into a fresh base map from emptyEventMap and sends it to
 * trackAppsFlyerEvent, then to trackFacebookEvent. Upload success also records tutorial
 * completion.
 */
package com.zalvenix.bermi.mvvm.viewmodel.analytics

import android.annotation.SuppressLint
import android.content.Context
import com.zalvenix.bermi.common.EventTracker as DataTracker
import com.zalvenix.bermi.common.AnalyticsTracker as TrackingUtils

@SuppressLint("StaticFieldLeak")
class AnalyticsTracker private constructor(private val context: Context) : EventTracker {

    override fun trackUploadFlowUploadSuccess() {
        allDataTrack("upload_flow_upload_success", null)
        TrackingUtils.trackTutorialCompletion(context)
    }

    override fun allDataTrack(event: String, map: Map<String, Any>?) {
        DataTracker.sendEvent(context, event, map)
    }

    override fun appsflyerTrack(event: String, map: Map<String, String>?) {
        val eventMap = TrackingUtils.emptyEventMap()
        if (map != null)
            eventMap.putAll(map)
        TrackingUtils.trackAppsFlyerEvent(context, event, eventMap)
        TrackingUtils.trackFacebookEvent(context, event, eventMap)
    }


    companion object {
        private var instance: AnalyticsTracker? = null

        fun getInstance(context: Context): AnalyticsTracker {
            var tracker = instance
            if (tracker == null) {
                // Re-reading instance under the lock stops two threads that both saw null from
                // building two trackers.
                synchronized(this) {
                    tracker = instance
                    if (tracker == null) {
                        // The StaticFieldLeak suppression depends on keeping only the application
                        // context here.
                        val appContext = context.applicationContext
                        tracker = AnalyticsTracker(appContext)
                        instance = tracker
                    }
                }
            }
            return tracker!!
        }
    }

}
