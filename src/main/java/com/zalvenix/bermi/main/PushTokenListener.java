/*
 * Receives the result of the Firebase instance-id request made in MainActivity.onCreate and passes
 * its push token to the Facebook app-events logger for push registration.
 */
package com.zalvenix.bermi.main;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

/**
 * Listens for a push token.
 */
class PushTokenListener implements OnSuccessListener<InstanceIdResult> {
    final MainActivity activity;

    PushTokenListener(final MainActivity activity) {
        super();

        this.activity = activity;
    }


    @Override
    public void onSuccess(final InstanceIdResult result) {
        AppEventsLogger.setPushNotificationsRegistrationId(result.getToken());
    }
}
