package com.zalvenix.bermi.mvvm.pages.wallet

import android.view.View

/**
 * The app bar's left (back) icon leaves the wallet page.
 */
internal class AppBarLeftIconClickListener(private val fragment: WalletFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.goBack()
    }
}
