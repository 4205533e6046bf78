/*
 * Runs a Facebook login and turns the user's Graph profile into a SocialLoginRequest for the
 * Listener. startLogin reuses a current unexpired token or opens the SDK login UI. The host must
 * forward activity results to onActivityResult, which feeds the CallbackManager that init wired to
 * tokenCallback. On either path fetchProfile builds the request with the session's device id and
 * the constructor's mac.
 */
package com.zalvenix.bermi.social

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.zalvenix.bermi.common.UserSession as UserHelper
import com.zalvenix.bermi.retrofit.request.SocialLoginRequest
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class FacebookLoginHelper(
    private val fragment: Fragment? = null,
    private val activity: Activity? = null,
    private val mac: String? = null,
    private val listener: Listener
) : LoginHelper {

    private val permissions = listOf("public_profile")
    private val callbackManager = CallbackManager.Factory.create()
    private val tokenCallback = object : FacebookCallback<LoginResult> {

        override fun onSuccess(result: LoginResult) {
            fetchProfile(result.accessToken)
        }

        override fun onCancel() {
            listener.onLoginCancelled()
        }

        override fun onError(error: FacebookException) {
            listener.onLoginError(error.localizedMessage)
        }
    }

    init {
        // Route login results delivered to the callback manager to tokenCallback.
        LoginManager.getInstance()
            .registerCallback(callbackManager, tokenCallback)
    }

    override fun startLogin() {
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_LOGIN_APP_ID")
        val accessToken = AccessToken.getCurrentAccessToken()
        // An unexpired token skips the login UI. Only this reuse path checks the device id; a
        // fresh login goes from tokenCallback straight to fetchProfile.
        if (accessToken == null || accessToken.isExpired) {
            launchLogin()
        } else {
            if (!hasUserId()) {
                listener.onRequireSignIn()
            } else {
                fetchProfile(accessToken)
            }
        }
    }

    private fun launchLogin() {
        // The fragment wins when both are given. With neither, no login starts and no listener
        // method is called.
        when {
            fragment != null -> LoginManager.getInstance()
                .logInWithReadPermissions(fragment, permissions)
            activity != null -> LoginManager.getInstance()
                .logInWithReadPermissions(activity, permissions)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Unless the host makes this call, tokenCallback never fires for logins started here.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID")
    }

    private fun hasUserId(): Boolean {
        val session = UserHelper.getInstance()
        // TextUtils.isEmpty treats a null device id as empty, so a null id also counts as no user.
        return !TextUtils.isEmpty(session.deviceId)
    }

    private fun fetchProfile(
        accessToken: AccessToken
    ) {
        val deviceId = UserHelper.getInstance().deviceId
        val request = GraphRequest.newMeRequest(accessToken) { obj, response ->
            val error = response.error
            // A Graph error reports its message and a missing body reports null, so listeners must
            // accept a null message.
            if (error != null) {
                listener.onLoginError(error.errorMessage)
                return@newMeRequest
            }
            if (obj == null) {
                listener.onLoginError(null)
                return@newMeRequest
            }
            val name = obj.optString("name")
            val id = obj.optString("id")
            val email = obj.optString("email")
            // The URL sits at picture.data.url. If either nested object is missing, getJSONObject
            // throws, and runCatching with orEmpty turns that into an empty URL.
            val picture = runCatching {
                obj.getJSONObject("picture")
                    .getJSONObject("data")
                    .optString("url")
            }.getOrNull().orEmpty()
            val requestObj = SocialLoginRequest()
                .setUserName(name)
                .setEmail(email)
                .setMediaSource("facebook")
                .setMediaId(id)
                .setDeviceId(deviceId)
                .setProfileUrl(picture)
                .setMac(mac)
            listener.onLoginRequestReady(requestObj)
        }
        val parameters = Bundle()
        // Graph returns only these fields, which match the ones read in the callback.
        parameters.putString("fields", "id,name,email,picture")
        request.parameters = parameters
        request.executeAsync()
    }

    interface Listener {

        fun onRequireSignIn()

        fun onLoginRequestReady(request: SocialLoginRequest)

        fun onLoginError(message: String?)

        fun onLoginCancelled()
    }
}
