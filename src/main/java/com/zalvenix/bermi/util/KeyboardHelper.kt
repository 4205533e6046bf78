/*
 * Wraps InputMethodManager calls that show or hide the soft keyboard. Each call returns quietly
 * when the context, the view or the manager is null.
 */
package com.zalvenix.bermi.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Shows or hides the soft keyboard for a view.
 */
object KeyboardHelper {

    @JvmStatic
    fun show(context: Context?, view: View?) {
        if (context == null || view == null) return
        // The view takes focus first because showSoftInput acts on the focused view.
        view.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hide(context: Context?, view: View?) {
        if (context == null || view == null) return
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Same as hide, under a second name.
     */
    @JvmStatic
    fun hideKeyboard(context: Context?, view: View?) = hide(context, view)
}
