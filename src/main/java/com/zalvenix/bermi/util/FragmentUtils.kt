package com.zalvenix.bermi.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.zalvenix.bermi.common.collections.getUniqueTag
import com.zalvenix.bermi.util.AnimationUtils.getFragmentAnimations

object FragmentUtils {
/**
 * Replaces the fragment in the given container and commits the transaction.
 */
fun replaceFragment(
    manager: FragmentManager,
    fragment: Fragment,
    containerId: Int,
    addToBackStack: Boolean = true,
    animate: Boolean = true,
    customAnimations: Array<Int> = getFragmentAnimations()
) {
    val transaction = manager.beginTransaction()
        .replace(containerId, fragment, fragment.getUniqueTag())
    // The tag is also used as the back stack entry name, so popBackStack(tag) can find this
    // transaction later.
    commitWithAnimations(transaction, fragment.getUniqueTag(), addToBackStack, animate, customAnimations)
}

/**
 * Opens play store for an application.
 *
 * @param context  the context to be used to open play store
 * @param id the package name to be used to open play store
 */
fun openInPlayStore(context: Context, id: String) {
    val intent = Intent(Intent.ACTION_VIEW)
    // The market scheme opens the Play Store app. If no activity can handle it,
    // ActivityNotFoundException is thrown and the web page is opened instead.
    intent.data = Uri.parse("market://details?id=$id")
    try {
        context.startActivity(intent)
    } catch (anfe: ActivityNotFoundException) {
        // An ActivityNotFoundException thrown by this fallback is not caught here and reaches the
        // caller.
        openUrl(context, "https://play.google.com/store/apps/details?id=$id")
    }
}

/**
 * Opens the given url
 *
 * @param context the context to be used to open the url
 * @param url     the url to open
 */
private fun openUrl(context: Context, url: String) {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(url)
    context.startActivity(intent)
}

/**
 * This function adds a fragment with pop and push animations and adds it to the fragment back stack.
 * If a fragment is already added for that tag, this method will do nothing.
 *
 * @param manager          FragmentManager object used to add a fragment
 * @param fragment         The fragment to add
 * @param containerId      The fragment container ID. If null, this fragment should be headless
 * @param addToBackStack   Whether to add this transaction to the back stack or not
 * @param animate          Whether to apply the custom animations to the transaction
 * @param uniqueTag        Unique tag for this fragment. If null, the fragment's tag will be used
 * @param customAnimations The enter, exit, pop enter and pop exit animations
 */
fun addFragment(
    manager: FragmentManager,
    fragment: Fragment,
    containerId: Int? = null,
    addToBackStack: Boolean = true,
    animate: Boolean = true,
    uniqueTag: String? = null,
    customAnimations: Array<Int> = getFragmentAnimations()
) {
    val tag = uniqueTag ?: fragment.getUniqueTag()
    // An existing fragment with the same tag ends the call early, so repeated calls never stack
    // duplicate instances.
    if (manager.findFragmentByTag(tag) != null) {
        return
    }

    val transaction = manager.beginTransaction()
    // With no container the fragment is added without a view in the layout, i.e. headless.
    if (containerId == null) transaction.add(fragment, tag) else transaction.add(containerId, fragment, tag)
    commitWithAnimations(transaction, tag, addToBackStack, animate, customAnimations)
}

/**
 * Check if the current thread is main thread
 *
 * @return Whether we're on the main thread or not
 */
fun isMainThread(): Boolean {
    return Thread.currentThread() == Looper.getMainLooper().thread
}

/**
 * Checks if the given system feature is supported
 *
 * @param context the context whose package manager is queried
 * @param feature the name of the system feature to check
 * @return whether the feature is available or not
 */
fun hasSystemFeature2(context: Context, feature: String): Boolean {
    return context.packageManager.hasSystemFeature(feature)
}

/**
 * Opens current app's settings activity
 *
 * @param activity the activity used to start the settings screen
 */
fun openAppSettings(activity: Activity) {
    val intent = Intent()
    val uri = Uri.fromParts("package", activity.packageName, null)
    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    // NEW_TASK starts settings in its own task. NO_HISTORY and EXCLUDE_FROM_RECENTS keep it out of
    // the back stack and recents once the user leaves.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
    intent.data = uri
    activity.startActivity(intent)
}

/**
 * Commits the given transaction, adds it to the back stack if specified, and applies the
 * custom animations if enabled and exactly four are given.
 */
private fun commitWithAnimations(
    transaction: FragmentTransaction,
    tag: String,
    addToBackStack: Boolean,
    animate: Boolean,
    animations: Array<Int>
) {
    if (addToBackStack) {
        transaction.addToBackStack(tag)
    }
    // Any array length other than four means no animations are applied, with no error.
    if (animate && animations.size == 4) {
        transaction.setCustomAnimations(
            animations[0],
            animations[1],
            animations[2],
            animations[3]
        )
    }
    // commit() runs asynchronously and throws IllegalStateException if the host state has already
    // been saved.
    transaction.commit()
}
}
