/*
 * Calls the verification fragment's goBack on every click; the fragment sets it on the app bar's
 * left icon.
 */
package com.zalvenix.bermi.mvvm.pages.verification

import android.view.View

internal class BackClickListener(private val host: VerifyCodeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        host.goBack()
    }
}
