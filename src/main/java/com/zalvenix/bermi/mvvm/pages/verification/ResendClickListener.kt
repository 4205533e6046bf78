/*
 * Forwards clicks to onResendClicked, which requests a code only while no countdown subscription
 * is held.
 */
package com.zalvenix.bermi.mvvm.pages.verification

import android.view.View

internal class ResendClickListener(private val host: VerifyCodeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        host.viewModel.onResendClicked()
    }
}
