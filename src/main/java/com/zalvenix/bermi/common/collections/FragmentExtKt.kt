/*
 * Fragment-side helpers for showing child dialogs, building per-instance tags, and starting
 * activities whose arguments travel nested under one bundle extra.
 */
@file:JvmName("FragmentExtKt")

package com.zalvenix.bermi.common.collections

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.DialogFragment
import com.zalvenix.bermi.util.FragmentUtils

/**
 * Add nested fragment
 */
fun Fragment.showChildFragment(fragment: DialogFragment, tag: String? = null) {
    FragmentUtils.addFragment(childFragmentManager, fragment, addToBackStack = false, uniqueTag = tag)
}

fun Fragment.getUniqueTag(): String {
    // Example: a class named MyDialog whose hashCode is 1234 yields "MyDialog1234"; an anonymous
    // class has a null simpleName, giving "null1234".
    return this::class.simpleName + hashCode()
}

fun <T : Activity> Fragment.launchActivity(claz: Class<T>, bundle: Bundle) {
    Intent(context, claz).apply {
        // The started screens read their arguments from this nested bundle.
        putExtra("com.zalvenix.bermi.Activity.BUNDLE", bundle)
    }.also {
        startActivity(it)
    }
}

/**
 * Without the JvmName, this function and the extension above would both have the JVM signature
 * launchActivity(Fragment, Class, Bundle) and clash.
 */
@JvmName("launchActivityFrom")
fun <T : Activity> launchActivity(fragment: Fragment, claz: Class<T>, bundle: Bundle) =
    fragment.launchActivity(claz, bundle)
