/*
 * Starts share flows to Facebook, Twitter, WhatsApp, SMS and the system chooser. Both Facebook
 * entry points set the SDK application id, wrap a ShareDialog around their fragment or activity
 * and hand off to showFacebookShareDialog. That method registers a FacebookShareCallback around
 * the caller's callback on the given CallbackManager, shows a link with the message as its quote,
 * then subscribes ShareAppIdResetSubscriber to a one-second timer. The other methods build plain
 * intents and differ in how they handle a missing target app.
 */
package com.zalvenix.bermi.common.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.zalvenix.bermi.R
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookSdk
import com.facebook.share.widget.ShareDialog
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent

import rx.Observable

import java.util.concurrent.TimeUnit

object ShareHelper {

    /**
     * Share to facebook through the share dialog
     */
    @JvmStatic
    fun shareFragmentToFacebook(fragment: Fragment, url: String, message: String,
        facebookCallbackManager: CallbackManager, callback: FacebookCallback<Sharer.Result>?) {
        // The application id is set before the dialog is created and shown.
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID")
        showFacebookShareDialog(ShareDialog(
            fragment), url, message, facebookCallbackManager, callback)
    }

    /**
     * Share via twitter with direct intent
     */
    @JvmStatic
    fun shareToTwitter(context: Context, message: String) {
        // The message is form-encoded into the text query parameter.
        val tweetUrl = "https://twitter.com/intent/tweet?text=%s".format(
            CommonUtils.urlEncode(message))
        val tweetIntent = Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl))
        val packageManager = context.packageManager
        val list = packageManager.queryIntentActivities(tweetIntent, 0)

        //need better selection logic
        for (resInfo in list) {
            // Pins the intent to a com.twitter package when one resolves. If several resolve, the
            // last in the list wins; if none does, the intent stays open to any handler, such as a
            // browser.
            val actName = resInfo.activityInfo.packageName.toLowerCase()
            if (actName.startsWith("com.twitter")) {
                tweetIntent.setPackage(resInfo.activityInfo.packageName)
            }
        }
        // Not guarded, so a missing handler throws ActivityNotFoundException to the caller.
        context.startActivity(tweetIntent)
    }

    @JvmStatic
    fun shareToWhatsApp(context: Context, message: String) {
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"
        val whatsAppInfo = getPackageInfoOrNull(context, "com.whatsapp")
        // When WhatsApp is missing, a toast is shown and nothing is started.
        if (whatsAppInfo == null) {
            Toast.makeText(context, context.getString(R.string.invite_whatsapp_not_installed_msg),
                Toast.LENGTH_SHORT).show()
            return
        }
        sendIntent.setPackage("com.whatsapp")
        sendIntent.putExtra(Intent.EXTRA_TEXT, message)
        try {
            // Launch failures are swallowed without any feedback.
            context.startActivity(sendIntent)
        } catch (ignored: Exception) {
            // DO Nothing
        }
    }

    private fun getPackageInfoOrNull(context: Context, packageName: String): PackageInfo? {
        try {
            // NameNotFoundException means the package is not installed, which maps to null.
            return context.packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
        } catch (ignored: PackageManager.NameNotFoundException) {
        }

        return null
    }

    /**
     * Share to facebook through the share dialog
     */
    @JvmStatic
    fun shareActivityToFacebook(activity: Activity, url: String, message: String,
        facebookCallbackManager: CallbackManager, callback: FacebookCallback<Sharer.Result>?) {
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID")
        showFacebookShareDialog(ShareDialog(
            activity), url, message, facebookCallbackManager, callback)
    }

    private fun showFacebookShareDialog(dialog: ShareDialog, url: String, message: String,
        facebookCallbackManager: CallbackManager,
        callback: FacebookCallback<Sharer.Result>?) {
        // Registration comes before show so that this dialog's result reaches the wrapped callback
        // through the CallbackManager.
        dialog.registerCallback(facebookCallbackManager, FacebookShareCallback(callback))
        val shareLinkContent = buildLinkContent(url, message)
        // AUTOMATIC lets the SDK choose how to present the dialog.
        dialog.show(shareLinkContent, ShareDialog.Mode.AUTOMATIC)

        // Run the follow-up after a one second delay
        Observable.timer(1, TimeUnit.SECONDS).subscribe(ShareAppIdResetSubscriber)
    }

    @JvmStatic
    fun shareTextViaChooser(context: Context, message: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, message)
        // The chooser is shown every time, even when only one app can handle the text.
        context.startActivity(Intent.createChooser(intent, context.getString(
            R.string.native_share_title)))
    }

    @JvmStatic
    fun sendSms(context: Context, phoneNumber: String, message: String) {
        val sendIntent = Intent(Intent.ACTION_SENDTO)
        // The number goes into the URI unencoded, and the body travels in the sms_body extra.
        sendIntent.data = Uri.parse("smsto:$phoneNumber")
        sendIntent.putExtra("sms_body", message)
        // Starts only if some app resolves the intent; otherwise nothing happens and no feedback
        // is given.
        if (sendIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(sendIntent)
        }
    }

    private fun buildLinkContent(url: String, message: String): ShareLinkContent {
        val shareContentBuilder = ShareLinkContent.Builder()
        shareContentBuilder.setContentUrl(Uri.parse(url))
        // The message becomes the quote shown with the link.
        shareContentBuilder.setQuote(message)
        return shareContentBuilder.build()
    }
}
