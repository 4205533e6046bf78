/*
 * Contract for social logins: call startLogin, then forward the host's activity results.
 */
package com.zalvenix.bermi.social

import android.content.Intent

interface LoginHelper {

    fun startLogin()
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
