/*
 * Sends every click to resetPassword2 on the terms fragment's view model.
 */
package com.zalvenix.bermi.mvvm.pages.verification

import android.view.View

internal class ResetClickListener(private val host: TermsFragmentFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        host.viewModel.resetPassword2()
    }
}
