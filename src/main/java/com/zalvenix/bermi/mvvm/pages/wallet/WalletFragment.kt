/*
 * Wallet screen that shows balances and reward totals from WalletViewModel and turns taps on its
 * layout into analytics calls plus activity launches. bindViewModelObservers attaches one observer
 * per view-model stream, each writing text into a view, and only then asks the view model for a
 * fresh reward status, so the result reaches observers that are already attached. The two withdraw
 * entry points share openEmogiWithdraw, which forwards the last loaded RewardStatus and opens
 * nothing until one has arrived. Text views are looked up with requireView on every update, so
 * updates depend on the fragment still having its view.
 */
package com.zalvenix.bermi.mvvm.pages.wallet

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.base.BasePresenterFragment
import com.zalvenix.bermi.base.model.PermissionRequester
import com.zalvenix.bermi.common.EventTracker as AppEventTracker
import com.zalvenix.bermi.mvvm.pages.withdraw.EmogiWithdrawActivity
import com.zalvenix.bermi.profile.ProfileAppBar
import com.zalvenix.bermi.webactivities.BuddyActivity
import com.zalvenix.bermi.webactivities.WebViewActivity
import com.zalvenix.bermi.withdraw.WithdrawActivity

class WalletFragment : BasePresenterFragment<PermissionRequester, PermissionRequester, WalletViewModel>() {

    override fun isRefreshEnabled(): Boolean = true

    override fun getLayoutResId(): Int = R.layout.fragment_new_wallet

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun observeLayout(layout: View) {
        super.observeLayout(layout)

        // The left app-bar icon is handled by AppBarLeftIconClickListener, which is given this
        // fragment.
        layout.findViewById<ProfileAppBar>(ViewIds.appBar)
            .setLeftIconClickListener(AppBarLeftIconClickListener(this))

        layout.findViewById<ImageView>(ViewIds.helpButton)
            .setOnClickListener {
                AppEventTracker.trackClickWalletFaq(context)
                // WebViewActivity receives the URL and title inside a nested Bundle stored under
                // one extra key, not as separate extras.
                val browserActivity = Intent(context, WebViewActivity::class.java)
                val bundle = Bundle()
                bundle.putString("url", getString(R.string.guidelines_url))
                bundle.putString("TITLE", getString(R.string.webview_title_berm_guideline))
                browserActivity.putExtra("com.zalvenix.bermi.Activity.BUNDLE", bundle)
                startActivity(browserActivity)
            }

        // The entrance row and the withdraw button below both lead to the same handler, so they
        // track and behave the same.
        layout.findViewById<LinearLayout>(ViewIds.iostEntrance)
            .setOnClickListener {
                openEmogiWithdraw()
            }

        layout.findViewById<Button>(ViewIds.withdrawIOSTButton)
            .setOnClickListener {
                openEmogiWithdraw()
            }

        layout.findViewById<LinearLayout>(ViewIds.withdrawHistoryEntrance)
            .setOnClickListener {
                AppEventTracker.trackClickAccountCashOutHistory(context)
                val withdrawIntent = Intent(context, WithdrawActivity::class.java)
                // The history entrance opens WithdrawActivity with EXTRA_PAGE set to 2.
                withdrawIntent.putExtra("EXTRA_PAGE", 2)
                startActivity(withdrawIntent)
            }

        layout.findViewById<FrameLayout>(ViewIds.inviteFriendsBanner)
            .setOnClickListener {
                AppEventTracker.trackClickAccountInvite(context)
                val inviteIntent = Intent(context, BuddyActivity::class.java)
                startActivity(inviteIntent)
            }
    }

    override fun bindViewModelObservers() {
        super.bindViewModelObservers()
        val viewModel = requireViewModel()

        // In WalletViewModel this stream carries the formatted token balance text, not page data.
        observe(viewModel.getNextPageLoadedMap()) {
            requireView().findViewById<TextView>(ViewIds.bermBalanceTextView).text = it
        }

        // Reward totals are shown with plain toString, without the resource formatting used for
        // the balance strings.
        observe(viewModel.getRewardStatus2()) {
            requireView().findViewById<TextView>(ViewIds.totalRewardText).text = it.todayTotalReward.toString()
            requireView().findViewById<TextView>(ViewIds.videoRewardText).text = it.todayVideoReward.toString()
            requireView().findViewById<TextView>(ViewIds.otherRewardText).text = it.todayOtherReward.toString()
        }

        observe(viewModel.getFiatBalance()) {
            requireView().findViewById<TextView>(ViewIds.fiatBalanceTextView).text = it
        }

        observe(viewModel.getMinimumWithdraw()) {
            requireView().findViewById<TextView>(ViewIds.minimumWithdrawText).text = it
        }

        // Runs each time observers are bound, so every rebinding issues a new reward-status
        // request.
        viewModel.refreshRewardStatus()
    }

    override fun createViewModel(): WalletViewModel {
        // activity!! throws if the fragment is not attached; the host activity is passed to
        // obtainViewModel along with the class.
        return obtainViewModel(WalletViewModel::class.java, activity!!)
    }

    override fun onViewReady(layout: View) {
        super.onViewReady(layout)
        val stringResource = R.string.wallet_invite_friends_banner_title
        val colorizedString = getString(stringResource)

        // The banner title resource holds HTML markup, which Html.fromHtml renders as styled text.
        layout.findViewById<TextView>(ViewIds.inviteFriendsBannerText).text = Html.fromHtml(colorizedString)
    }

    private fun openEmogiWithdraw() {
        AppEventTracker.trackSelectIostWithdraw(context)
        // The click is tracked even when this returns early because no reward status has loaded
        // yet.
        val rewardStatus = requireViewModel().getRewardStatus2().value ?: return
        val iostIntent = Intent(context, EmogiWithdrawActivity::class.java)
        // Passing RewardStatus through putExtra requires it to be Parcelable or Serializable.
        iostIntent.putExtra("ARG_REWARD_STATUS", rewardStatus)
        startActivity(iostIntent)
    }

    companion object {
        /**
         * The bundle may be null, leaving the fragment without arguments.
         */
        fun newInstance(bundle: Bundle?): WalletFragment {
            val fragment = WalletFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
