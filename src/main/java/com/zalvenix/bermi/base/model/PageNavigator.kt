/*
 * Adds fragment page switching, with optional back-stack and animation flags, to permission
 * requesting.
 */
package com.zalvenix.bermi.base.model

import androidx.fragment.app.Fragment

interface PageNavigator: PermissionRequester {

    fun <F : Fragment> switchPage(pageFragment: F, addToBackStack: Boolean = true, animate: Boolean = true)
}
