/*
 * Loads the user's reward status from the repository and splits it into LiveData for the wallet
 * screen: a formatted token balance, its US dollar equivalent, a minimum-withdrawal line and the
 * raw RewardStatus. Both showLoading and refreshRewardStatus go through loadRewardStatus, whose
 * success path hides loading, stores the token balance in UserSession and then sets each value;
 * any error goes to handleThrowable. Every exposed value except the raw status is a string already
 * formatted from a resource.
 */
package com.zalvenix.bermi.mvvm.pages.wallet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.collections.toUpperCaseUs
import com.zalvenix.bermi.base2.BasePageViewModel
import com.zalvenix.bermi.base.resource.ResourceProvider
import com.zalvenix.bermi.schedulers.SchedulerProvider
import com.zalvenix.bermi.mvvm.viewmodel.analytics.EventTracker
import com.zalvenix.bermi.common.Currency as CurrencyCode
import com.zalvenix.bermi.common.UserSession
import com.zalvenix.bermi.mvvm.model.IRepository
import com.zalvenix.bermi.retrofit.schema.RewardStatus

class WalletViewModel(
    repository: IRepository,
    resource: ResourceProvider,
    tracker: EventTracker,
    schedulerProvider: SchedulerProvider
) : BasePageViewModel(repository, resource, tracker, schedulerProvider) {

    private val balance = MutableLiveData<String>()
    private val fiatBalance = MutableLiveData<String>()
    private val minimumWithdraw = MutableLiveData<String>()

    private val rewardStatus = MutableLiveData<RewardStatus>()

    public override fun showLoading() {
        super.showLoading()
        loadRewardStatus()
    }

    /**
     * Despite the name, this returns the formatted token balance.
     */
    fun getNextPageLoadedMap(): LiveData<String> = balance

    fun getRewardStatus2(): LiveData<RewardStatus> = rewardStatus

    fun refreshRewardStatus() {
        loadRewardStatus()
    }

    /**
     * The subscription is made on the main-thread scheduler with no observeOn, so the success
     * callback runs on whatever thread the repository stream emits on; values are written through
     * postOrSetValue.
     */
    private fun loadRewardStatus() {
        compositeDisposable.add(
            repository.getRewardStatus()
                .subscribeOn(schedulerProvider.mainThreadScheduler())
                .subscribe({ status ->
                    hideLoading()
                    val balance = status.balance
                    // UserSession gets the new token balance before any LiveData value in this
                    // callback is set.
                    UserSession.getInstance().setTokenBalance(balance.emogi)
                    // The balance text comes from berm_amount with balance.emogi as its argument.
                    this.balance.postOrSetValue(resource.getFormattedString(R.string.berm_amount, balance.emogi))
                    this.fiatBalance.postOrSetValue(
                        resource.getFormattedString(R.string.fiat_equiv,
                            balance.emogiEquivUSD, CurrencyCode.US_DOLLAR.code
                        ))

                    // WalletFragment's withdraw buttons read this value and do nothing until it
                    // has been set.
                    rewardStatus.postOrSetValue(status)

                    // Here the currency code is upper-cased with toUpperCaseUs, while the fiat
                    // line above passes the code as is.
                    minimumWithdraw.postOrSetValue(
                        resource.getFormattedString(R.string.wallet_minimum_withdrawal_wallet_page,
                        status.minWithdrawAmount, CurrencyCode.US_DOLLAR.code.toUpperCaseUs())
                    )
                }, this::handleThrowable)
        )
    }

    fun getFiatBalance(): LiveData<String> {
        return fiatBalance
    }

    fun getMinimumWithdraw(): LiveData<String> {
        return minimumWithdraw
    }
}
