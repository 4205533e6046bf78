/*
 * Handles the confirm screen's yes tap by asking the fragment's parent listener to show a new
 * RedeemFragment.
 */
package com.zalvenix.bermi.airdrop.redeem

import android.view.View

internal class ConfirmYesClickListener(private val fragment: RedeemConfirmFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        RedeemConfirmFragment.getPresenter(fragment).showFragment(RedeemFragment.newInstance(), true)
    }

}
