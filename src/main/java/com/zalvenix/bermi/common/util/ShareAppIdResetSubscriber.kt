/*
 * RxJava 1 action that, when called with any Long value, logs a message and sets the Facebook
 * application ID again.
 */
package com.zalvenix.bermi.common.util

import android.util.Log
import com.facebook.FacebookSdk
import rx.functions.Action1

object ShareAppIdResetSubscriber : Action1<Long> {

    override fun call(value: Long?) {
        Log.d("ShareHelper", "Facebook share app ID set back")

        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID")
    }
}
