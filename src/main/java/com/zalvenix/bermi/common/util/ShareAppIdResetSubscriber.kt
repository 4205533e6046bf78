package com.zalvenix.bermi.common.util

import android.util.Log
import com.facebook.FacebookSdk
import i.a.b_2

object ShareAppIdResetSubscriber : b_2<Long> {

    /**
     * The emitted value is ignored. Each emission only resets the Facebook application ID.
     */
    override fun b(value: Long?) {
        Log.d("ShareHelper", "Facebook share app ID set back")

        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID")
    }
}
