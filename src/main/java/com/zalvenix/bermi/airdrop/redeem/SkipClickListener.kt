package com.zalvenix.bermi.airdrop.redeem

import android.view.View

/**
 * Skipping the redeem offer ends the airdrop flow.
 */
internal class SkipClickListener(private val fragment: RedeemConfirmFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.activity?.finish()
    }
}
