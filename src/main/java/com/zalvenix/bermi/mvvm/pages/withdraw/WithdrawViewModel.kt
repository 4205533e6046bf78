/*
 * Drives a two-step withdrawal screen: it holds the reward status and the user's inputs, derives
 * display strings and an enable flag from them, and calls the repository. Nothing can be enabled
 * until onRewardStatus has supplied or fetched a status. onAmountChanged and onAddressChanged
 * store the inputs and recompute canWithdraw. onWithdrawClicked then either requests a summary
 * (step 0, set by selectIostMode) or submits the summary stored by that request (step 1, set by
 * selectEmogiMode). Repository results are observed on the main-thread scheduler and published
 * through the read-only LiveData properties.
 */
package com.zalvenix.bermi.mvvm.pages.withdraw

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalvenix.bermi.R
import com.zalvenix.bermi.adapters.Event
import com.zalvenix.bermi.base2.BasePageViewModel
import com.zalvenix.bermi.mvvm.viewmodel.analytics.EventTracker
import com.zalvenix.bermi.base.resource.ResourceProvider
import com.zalvenix.bermi.schedulers.SchedulerProvider
import com.zalvenix.bermi.common.Currency as CurrencyCode
import com.zalvenix.bermi.mvvm.model.IRepository
import com.zalvenix.bermi.mvvm.model.schema.EmogiWithdrawSummary
import com.zalvenix.bermi.retrofit.schema.RewardStatus
import io.reactivex.functions.Consumer
import java.util.Locale
import kotlin.math.roundToInt

class WithdrawViewModel(
    repository: IRepository,
    resource: ResourceProvider,
    tracker: EventTracker,
    schedulerProvider: SchedulerProvider
) : BasePageViewModel(repository, resource, tracker, schedulerProvider) {

    /**
     * Set only by showRewardStatus; while null, the minimum is Int.MAX_VALUE, the fiat text is not
     * updated and amounts are not capped.
     */
    private var rewardStatus: RewardStatus? = null
    /**
     * Filled by a successful tryWithdraw and read by submitWithdraw, which does nothing while it
     * is null.
     */
    private var withdrawSummary: EmogiWithdrawSummary? = null
    private val withdrawalAmount = MutableLiveData<Int>()
    private val fiatEquiv = MutableLiveData<String>()
    private val balanceText = MutableLiveData<String>()
    private val minWithdrawText = MutableLiveData<String>()
    private val iostAddress = MutableLiveData<String>()
    private val feeText = MutableLiveData<String>()

    private val statusText = MutableLiveData<String>()

    private val canWithdraw = MutableLiveData<Boolean>()
    private val loading3 = MutableLiveData<Boolean>()
    /**
     * Exposed as nextPageLoadedMap; it is true after selectIostMode and false after
     * selectEmogiMode.
     */
    private val guidelinesExpanded = MutableLiveData<Boolean>()

    private val withdrawDoneEvent = MutableLiveData<Event<Any>>()
    private val navigateEvent = MutableLiveData<Event<Any>>()

    // 0: request a withdrawal summary, 1: submit the stored summary
    private var step = 0

    val amount: LiveData<Int> = withdrawalAmount
    val balanceText2: LiveData<String> = balanceText
    val fiatText: LiveData<String> = fiatEquiv
    val nextPageLoadedMap: LiveData<Boolean> = guidelinesExpanded
    val minWithdrawText2: LiveData<String> = minWithdrawText
    val feeText2: LiveData<String> = feeText
    val iostAddress2: LiveData<String> = iostAddress
    val canWithdraw2: LiveData<Boolean> = canWithdraw
    val statusText2: LiveData<String> = statusText
    val loading2: LiveData<Boolean> = loading3
    val withdrawDoneEvent2: LiveData<Event<Any>> = withdrawDoneEvent
    val navigateEvent2: LiveData<Event<Any>> = navigateEvent

    // refresh the value of canWithdraw
    private fun refreshWithdrawEnabled() {
        // A missing amount counts as 0 and a missing address as blank. Example: with a minimum of
        // 500, amount 500 and address "abc" gives true, while amount 499 gives false.
        canWithdraw.postOrSetValue((this.withdrawalAmount.value ?: 0) >= getMinWithdrawEmogi()
                && (this.iostAddress.value ?: "").isNotBlank()
        )
    }

    private fun fetchRewardStatus() {
        // A failure goes to handleThrowable and leaves rewardStatus unchanged.
        compositeDisposable.add(repository.getRewardStatus()
                .observeOn(schedulerProvider.mainThreadScheduler())
                .subscribe(Consumer { showRewardStatus(it) }, Consumer(this::handleThrowable)))
    }

    // get the minimum number of emogi the user is allowed to withdraw
    private fun getMinWithdrawEmogi(): Int {

        // get the status, or default MAX int value if null
        val status = rewardStatus

        status ?: return Int.MAX_VALUE

        val emogiExchangeRate = status.balance.emogiExchangeRateInUSD
        val minWithdrawAmount = status.minWithdrawAmount
        // The USD minimum is turned into emogi by dividing by USD per emogi and rounding, e.g.
        // 10.0 at 0.02 gives 500; a zero rate yields Int.MAX_VALUE instead of dividing, so no
        // amount reaches it.
        return (if (emogiExchangeRate == 0.0) {
            Int.MAX_VALUE
        } else {
            (minWithdrawAmount / emogiExchangeRate).roundToInt()
        })
    }

    /**
     * Null means the caller has no status, so one is fetched; otherwise the given one is shown
     * without a repository call.
     */
    fun onRewardStatus(status: RewardStatus?) {
        if (status == null) {

            fetchRewardStatus()

        } else {

            showRewardStatus(status)
        }

    }

    private fun updateFiatEquiv(amount: Int) {
        val status = rewardStatus

        status ?: return

        val emogiExchangeRate = status.balance.emogiExchangeRateInUSD
        val doubleAmount = amount.toDouble()
        // e.g. 500 emogi at 0.02 USD each gives 10.0, shown with the dollar symbol; no further
        // conversion happens.
        val srcValue = doubleAmount * emogiExchangeRate
        val sourceCurrency = CurrencyCode.US_DOLLAR.symbol
        val convertedValue = srcValue
        return fiatEquiv.postOrSetValue(
                resource.getFormattedString(
                        R.string.fiat_equiv_approx, convertedValue, sourceCurrency))
    }

    private fun tryWithdraw() {

        val withdrawAmount = this.withdrawalAmount.value ?: 0
        val walletAddress = this.iostAddress.value.orEmpty()

        // Turned off again in both the success and the error callback.
        loading3.postOrSetValue(true)

        // try to perform the withdrawal
        compositeDisposable.add(repository.tryWithdrawEmogi(withdrawAmount, walletAddress)
                .observeOn(schedulerProvider.mainThreadScheduler())
                .subscribe(Consumer {
                    loading3.postOrSetValue(false)
                    // Kept so that submitWithdraw can send this exact summary; its fee replaces
                    // the one set by showRewardStatus, and the summary travels in the navigation
                    // event.
                    withdrawSummary = it
                    statusText.postOrSetValue(it.netAmountEmogi.toString())
                    feeText.postOrSetValue(it.withdrawFee.toBigDecimal().toPlainString())
                    navigateEvent.postOrSetValue(Event<Any>(it))
                }, Consumer {
                    loading3.postOrSetValue(false)
                    this.handleThrowable(it)
                }))
    }

    private fun submitWithdraw() {

        val summary = withdrawSummary

        if (summary != null) {

            // Success fires withdrawDoneEvent with Unit; loading3 is not toggled on this path.
            compositeDisposable.add(repository.withdrawEmogi(summary)
                    .observeOn(schedulerProvider.mainThreadScheduler())
                    .subscribe(Consumer {
                        withdrawDoneEvent.postOrSetValue(Event<Any>(Unit))
                    }, Consumer(this::handleThrowable)))
        }
    }

    private fun showRewardStatus(status: RewardStatus) {

        // Stored first because updateFiatEquiv and refreshWithdrawEnabled both read rewardStatus.
        rewardStatus = status

        // Resets the fiat text to the equivalent of zero emogi.
        updateFiatEquiv(0)
        refreshWithdrawEnabled()
        balanceText.postOrSetValue(resource.getFormattedString(
                R.string.berm_amount, status.balance.emogi))

        minWithdrawText.postOrSetValue(
                resource.getFormattedString(
                        R.string.wallet_minimum_withdrawal_withdraw_page,
                        status.minWithdrawAmount,
                        CurrencyCode.US_DOLLAR.code.toUpperCase(Locale.US)))

        feeText.postOrSetValue(resource.getFormattedString(
                R.string.berm_amount_decimal,
                status.balance.emogiExchangeFee))
    }

    fun onWithdrawClicked() {

        // Clicks while the flag is false or not yet set are ignored.
        if (this.canWithdraw.value == true) {

            when (step) {

                0 -> tryWithdraw()

                1 -> submitWithdraw()
            }
        }
    }

    fun selectIostMode() {
        step = 0
        guidelinesExpanded.postOrSetValue(true)
    }

    fun selectEmogiMode() {
        step = 1
        guidelinesExpanded.postOrSetValue(false)
    }

    fun onAmountChanged(amountStr: String): String {
        // A blank field leaves withdrawalAmount at its previous value.
        if (amountStr.isBlank()) {
            return ""
        }

        // Text that is not a valid Int, including numbers beyond Int range, becomes 0.
        var newAmount = runCatching { amountStr.toInt() }.getOrDefault(0)

        val status = rewardStatus
        if (status != null) {

            // you can't give me what you don't have!
            if (newAmount > status.balance.emogi) {
                // e.g. a balance of 300 and input "450" stores 300 and returns "300", so the field
                // can show the capped value.
                newAmount = status.balance.emogi
            }
        }

        withdrawalAmount.postOrSetValue(newAmount)

        updateFiatEquiv(newAmount)
        refreshWithdrawEnabled()

        return newAmount.toString()
    }

    fun onAddressChanged(address: String) {

        // Only blankness of the address is checked, in refreshWithdrawEnabled.
        iostAddress.postOrSetValue(address)
        refreshWithdrawEnabled()
    }
}
