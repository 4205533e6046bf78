/*
 * Hands every click to the terms fragment's onPrimaryActionClicked.
 */
package com.zalvenix.bermi.mvvm.pages.verification

import android.view.View

internal class PrimaryActionClickListener(private val host: TermsFragmentFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        host.onPrimaryActionClicked()
    }

}
