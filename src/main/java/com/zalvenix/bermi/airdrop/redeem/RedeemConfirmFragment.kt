/*
 * Confirmation step of the redeem flow. newInstance builds it with an empty argument bundle.
 * afterViewCreated attaches separate listener objects to the yes, skip and app-bar back controls,
 * and those listeners reach the parent listener through getPresenter.
 */
package com.zalvenix.bermi.airdrop.redeem

import android.os.Bundle
import android.view.View
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.BaseFragment
import com.zalvenix.bermi.common.FragmentCallbacks
import kotlinx.android.synthetic.main.fragment_redeem_confirm.*

class RedeemConfirmFragment : BaseFragment<FragmentCallbacks>() {

    companion object {

        @JvmStatic
        fun newInstance(): RedeemConfirmFragment {

            val args = Bundle()

            val fragment = RedeemConfirmFragment()
            fragment.arguments = args

            return fragment
        }

        /**
         * Gives the listener classes access to parentListener, since they hold only the fragment.
         */
        internal fun getPresenter(fragment: RedeemConfirmFragment) = fragment.parentListener
    }

    override fun getLayoutResId() = R.layout.fragment_redeem_confirm

    override fun initViews(view: View) {

    }

    override fun afterViewCreated() {
        // Synthetic view properties resolve against the inflated layout, so this wiring has to
        // wait until the view exists.
        yesButton.setOnClickListener(ConfirmYesClickListener(this))
        skipButton.setOnClickListener(SkipClickListener(this))

        appBar.setLeftIconClickListener(BackClickListener(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
