/*
 * Loads the rewards page state and exposes it to the fragment as LiveData. loadChallenges pairs
 * the check-in status with the challenge status and publishes the pair through challenges.
 * claimChallenge and onLoginVerified each call a repository action, credit the session with the
 * tokens it returns, then call loadChallenges so the page shows the new status. Each call shows
 * the loading state first and hands failures to handleThrowable.
 */
package com.zalvenix.bermi.rewards

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalvenix.bermi.adapters.Event
import com.zalvenix.bermi.base.resource.ResourceProvider
import com.zalvenix.bermi.base2.BasePageViewModel
import com.zalvenix.bermi.common.UserSession
import com.zalvenix.bermi.mvvm.model.IRepository
import com.zalvenix.bermi.mvvm.viewmodel.analytics.EventTracker
import com.zalvenix.bermi.retrofit.schema.ChallengeDisplayObject
import com.zalvenix.bermi.retrofit.schema.ChallengeStatus
import com.zalvenix.bermi.retrofit.schema.CheckInStatus
import com.zalvenix.bermi.schedulers.SchedulerProvider
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

/**
 * The rewards page: the daily check-in status with the challenge status (get_user_daily_task_status,
 * get_user_challenge_status; the default status for a guest), claims (claim_challenge_bonus) and
 * the check-in of the page's check-in strip (user_check_in).
 */
class RewardsViewModel(
    repository: IRepository,
    resource: ResourceProvider,
    tracker: EventTracker,
    schedulerProvider: SchedulerProvider
) : BasePageViewModel(repository, resource, tracker, schedulerProvider) {

    private val page = MutableLiveData<Pair<CheckInStatus, ChallengeStatus>>()
    val challenges: LiveData<Pair<CheckInStatus, ChallengeStatus>> get() = page

    private val claims = MutableLiveData<Event<Pair<ChallengeDisplayObject, Int>>>()
    /** The claimed challenge with the berm it gave. */
    val claimResult: LiveData<Event<Pair<ChallengeDisplayObject, Int>>> get() = claims

    val loading: LiveData<Boolean> get() = isLoading

    fun loadChallenges() {
        showLoading()
        // The session's login flag picks which challenge source is zipped in.
        val challengeStatus = if (UserSession.getInstance().isLoggedIn) repo.getChallengeStatus(true)
        else repo.getDefaultChallengeStatus()
        // zip waits for one emission from each source and pairs them, so the page updates only
        // once both have arrived. An error from either source goes to handleThrowable.
        compositeDisposable.add(Observable.zip(repo.getCheckInStatus(true), challengeStatus,
            BiFunction { checkIn: CheckInStatus, status: ChallengeStatus -> Pair(checkIn, status) })
            .observeOn(schedulers.mainThreadScheduler())
            .subscribe({
                // Loading is hidden here only on success; the error path leaves that to
                // handleThrowable.
                hideLoading()
                page.value = it
            }, { handleThrowable(it) }))
    }

    fun claimChallenge(challenge: ChallengeDisplayObject) {
        showLoading()
        compositeDisposable.add(repo.claimChallengeBonus(challenge.serverKey)
            .observeOn(schedulers.mainThreadScheduler())
            .subscribe({ claim ->
                UserSession.getInstance().addTokens(claim.bonusClaimed)
                // The session is credited before the result is posted, so the claim dialog's
                // balance text already includes the bonus.
                postResult(claims, Pair(challenge, claim.bonusClaimed))
                // Reloading shows the loading state again and refreshes the row, so a claimed
                // challenge can move to Done.
                loadChallenges()
            }, { handleThrowable(it) }))
    }

    /** The check-in strip was tapped by a signed-in user: check in, then show the new status. */
    fun onLoginVerified() {
        showLoading()
        compositeDisposable.add(repo.checkIn()
            .observeOn(schedulers.mainThreadScheduler())
            .subscribe({ result ->
                val daily = result.dailyCheckInResult
                // Only one amount is credited: the daily result's when it succeeded, otherwise the
                // intraday result's.
                UserSession.getInstance().addTokens(if (daily.isSuccessful) daily.amount else result.intradayCheckInResult.amount)
                loadChallenges()
            }, { handleThrowable(it) }))
    }
}
