/*
 * Shows a dialog on an activity by passing it to FragmentUtils.addFragment with the support
 * fragment manager, back-stack adding turned off and the given tag as its unique tag.
 */
@file:JvmName("FragmentActivityExtKt")

package com.zalvenix.bermi.common.collections

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.DialogFragment
import com.zalvenix.bermi.util.FragmentUtils

fun FragmentActivity.showFragment(fragment: DialogFragment, tag: String?) {
    FragmentUtils.addFragment(supportFragmentManager,fragment, addToBackStack = false, uniqueTag = tag)
}
