package com.zalvenix.bermi.common.collections

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.c_2
import com.zalvenix.bermi.util.FragmentUtils

fun FragmentActivity.showFragment(fragment: c_2, tag: String?) {
    // Not added to the back stack, so Back won't remove it.
    FragmentUtils.addFragment(supportFragmentManager,fragment, addToBackStack = false, allowStateLoss = false, tag = tag)
}
