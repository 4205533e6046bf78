/*
 * Runs Google Sign-In through its sign-in intent and turns the chosen account into a
 * SocialLoginRequest for the Listener. The client id, options and client are all built during
 * construction, so the fragment must already have a context or an activity must be given. The host
 * must forward activity results to onActivityResult. That method reports cancel or error, or
 * passes the account to handleAccount.
 */
package com.zalvenix.bermi.social

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.UserSession as UserHelper
import com.zalvenix.bermi.common.util.CrashLogger
import com.zalvenix.bermi.retrofit.request.SocialLoginRequest
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException

class GoogleLoginHelper(
    private val fragment: Fragment? = null,
    private val activity: Activity? = null,
    private val mac: String? = null,
    private val listener: Listener
) : LoginHelper {

    /**
     * onActivityResult ignores results whose request code differs, so other requests from the same
     * host pass through untouched.
     */
    private val requestCode = 900
    private val webClientId = when {
        // A fragment without a context yields an empty client id here, but getContext then throws
        // when the client is built.
        fragment != null -> fragment.context?.getString(R.string.google_client_id).orEmpty()
        activity != null -> activity.getString(R.string.google_client_id).orEmpty()
        else -> ""
    }

    private fun getContext(): Context = when {
        fragment != null -> fragment.context!!
        activity != null -> activity
        else -> throw IllegalStateException("Both fragment and activity are null")
    }

    private val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(webClientId)
        .requestEmail()
        .build()
    private val client = GoogleSignIn.getClient(getContext(), options)

    override fun startLogin() {
        val account = GoogleSignIn.getLastSignedInAccount(getContext())
        if (account != null) {
            // A remembered account is signed out first. The intent starts only once signOut
            // completes, whether it succeeded or failed.
            client.signOut().addOnCompleteListener { launchSignInIntent() }
        } else {
            launchSignInIntent()
        }
    }

    private fun hasUserId(): Boolean {
        val session = UserHelper.getInstance()
        return !TextUtils.isEmpty(session.deviceId)
    }

    private fun launchSignInIntent() {
        val intent = client.signInIntent
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != this.requestCode) {
            return
        }
        // The device id check runs before the result is read. Without an id, the chosen account is
        // discarded and only onRequireSignIn is called.
        if (!hasUserId()) {
            listener.onRequireSignIn()
            return
        }
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        var account: GoogleSignInAccount? = null
        try {
            // getResult throws ApiException on failure, and each one is logged. A cancel status
            // then goes to onCancel and any other status to onError. Account stays null, so
            // handleAccount is skipped.
            account = task.getResult(ApiException::class.java)
        } catch (e: ApiException) {
            CrashLogger.logException(e)
            if (e.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                listener.onCancel()
            } else {
                listener.onError(e.localizedMessage)
            }
        }
        if (account != null) {
            handleAccount(account)
        }
    }

    @Suppress("DEPRECATION")
    private fun startActivityForResult(intent: Intent, requestCode: Int) {
        when {
            fragment != null -> {
                // A fragment that is not added starts nothing and reports nothing to the listener.
                if (!fragment.isAdded) {
                    return
                }
                fragment.startActivityForResult(intent, requestCode)
            }
            activity != null -> activity.startActivityForResult(intent, requestCode)
        }
    }

    private fun handleAccount(account: GoogleSignInAccount) {
        val id = account.id
        val token = account.idToken
        val name = account.displayName
        val email = account.email
        val picture = account.photoUrl
        val deviceId = UserHelper.getInstance().deviceId
        val requestBody = SocialLoginRequest()
            .setUserName(name)
            .setEmail(email)
            .setMediaSource("google")
            .setMediaId(id)
            .setGoogleIdToken(token)
            .setDeviceId(deviceId)
            .setMac(mac)
        // The profile URL is set only when the account has a photo.
        picture?.let {
            requestBody.setProfileUrl(picture.toString())
        }
        listener.onLoginReady(requestBody)
    }

    interface Listener {

        fun onRequireSignIn()

        fun onLoginReady(request: SocialLoginRequest)

        fun onCancel()

        fun onError(message: String?)
    }
}
