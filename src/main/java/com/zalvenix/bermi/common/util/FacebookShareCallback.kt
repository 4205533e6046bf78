/*
 * Wraps an optional Facebook share callback. Every outcome first sets the Facebook application ID
 * and logs the result, then forwards to the wrapped callback if there is one. Errors are also
 * reported to CrashLogger.
 */
package com.zalvenix.bermi.common.util

import android.util.Log
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.share.Sharer

class FacebookShareCallback(private val callback: FacebookCallback<Sharer.Result>?) : FacebookCallback<Sharer.Result> {

    override fun onSuccess(result: Sharer.Result) {
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID")

        Log.d("ShareHelper", "Facebook share success")

        // With no wrapped callback, forwarding is a no-op.
        callback?.onSuccess(result)
    }

    override fun onCancel() {
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID")

        Log.d("ShareHelper", "Facebook share cancelled")

        callback?.onCancel()
    }

    override fun onError(error: FacebookException) {
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID")

        CrashLogger.logException(error)

        Log.d("ShareHelper", "Facebook share error ${error.localizedMessage}")

        callback?.onError(error)
    }
}
