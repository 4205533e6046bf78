/*
 * Checks emails against Android's EMAIL_ADDRESS pattern, requires passwords of at least 8
 * characters, and requires usernames to be non-empty; a null password fails.
 */
package com.zalvenix.bermi.common.util

import android.util.Patterns

object InputValidator {

    @JvmStatic
    fun isValidEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    @JvmStatic
    fun isValidPassword(password: String?): Boolean {
        return password != null && password.length >= 8
    }

    @JvmStatic
    fun isValidUsername(username: String): Boolean {
        return !CommonUtils.isNullOrEmpty(username)
    }
}
