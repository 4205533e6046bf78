package com.zalvenix.bermi.airdrop.redeem

import android.view.View

/**
 * The app bar's back icon goes back from the redeem offer.
 */
internal class BackClickListener(private val fragment: RedeemConfirmFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.navigateBack()
    }
}
