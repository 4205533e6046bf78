/*
 * Fetches the Firebase instance ID asynchronously and uploads a token to the backend together with
 * the session's user hash and device ID. fetchFirebaseToken only registers TokenCompleteListener.
 * uploadFirebaseToken sends the request and passes the result on the main thread to
 * TokenSuccessConsumer or TokenErrorConsumer.
 */
package com.zalvenix.bermi.common.util

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import com.zalvenix.bermi.BermiApplication
import com.zalvenix.bermi.common.UserSession as UserHelper
import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.android.schedulers.AndroidSchedulers

object FirebaseTokenHelper {

    @JvmStatic
    fun fetchFirebaseToken() {
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(TokenCompleteListener)
    }

    @SuppressLint("CheckResult")
    @JvmStatic
    fun uploadFirebaseToken(token: String) {
        val userSession = UserHelper.getInstance()

        val userHash = userSession.userHash
        val deviceId = userSession.deviceId

        // Nothing is sent until the session has both a user hash and a device ID.
        if (TextUtils.isEmpty(userHash) || TextUtils.isEmpty(deviceId)) {
            return
        }

        Log.d("FirebaseHelper", "token: $token")

        BermiApplication.getApp().serviceApi.updateFirebaseToken(userHash, deviceId, token)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TokenSuccessConsumer, TokenErrorConsumer)
    }
}
