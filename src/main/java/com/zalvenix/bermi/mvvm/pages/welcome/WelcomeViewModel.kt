package com.zalvenix.bermi.mvvm.pages.welcome

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalvenix.bermi.Experiments
import com.zalvenix.bermi.adapters.Event
import com.zalvenix.bermi.base.resource.ResourceProvider
import com.zalvenix.bermi.base2.BasePageViewModel
import com.zalvenix.bermi.common.UserSession
import com.zalvenix.bermi.common.util.AppPreferences
import com.zalvenix.bermi.common.util.CrashLogger
import com.zalvenix.bermi.common2.AdConfigManager
import com.zalvenix.bermi.mvvm.model.IRepository
import com.zalvenix.bermi.mvvm.model.schema.PreFetchResult
import com.zalvenix.bermi.mvvm.viewmodel.analytics.EventTracker
import com.zalvenix.bermi.retrofit.schema.VideoCategory
import com.zalvenix.bermi.schedulers.SchedulerProvider

/**
 * Start-up of the launcher: loads the stored user (a guest gets a user hash), then fetches what the
 * app keeps from the server when it opens and stores it, then asks to open the main screen. The
 * main screen opens whether or not the fetch succeeds.
 */
class WelcomeViewModel(
    repository: IRepository,
    resource: ResourceProvider,
    tracker: EventTracker,
    schedulerProvider: SchedulerProvider
) : BasePageViewModel(repository, resource, tracker, schedulerProvider) {

    private val _openMain = MutableLiveData<Event<Any>>()
    val openMain: LiveData<Event<Any>>
        get() = _openMain

    fun start() {
        // loads the stored user and its device id before the requests read them
        UserSession.getInstance().user
        UserSession.getInstance().deviceId
        // ad configs and camera prompts for guests and restarted sessions too (a login loads them again)
        AdConfigManager.getInstance().refreshConfig()
        compositeDisposable.add(repository.fetchExperimentConfig()
            .subscribe({ Experiments.setSettings(it, experimentGroup()) }, { CrashLogger.logException(it) }))
        compositeDisposable.add(repository.preFetchWhenOpen()
            .observeOn(schedulers.mainThreadScheduler())
            .subscribe({
                store(it)
                postResult(_openMain, Any())
            }, {
                CrashLogger.logException(it)
                postResult(_openMain, Any())
            }))
    }

    /** This device's A/B group, 0..99, from its user hash (stable across launches). */
    private fun experimentGroup() = Math.floorMod(UserSession.getInstance().userHash.hashCode(), 100)

    private fun store(result: PreFetchResult) {
        AppPreferences.setLikedVideosFromStrings(result.likedVideoIds)
        AppPreferences.setLikedCommentsFromStrings(result.likedCommentIds)
        AppPreferences.setVideoCategories(VideoCategory.fromStringList(result.videoCategories))
        AppPreferences.setFolloweeUserHashesFromList(result.followeesIds)
        result.commentBlacklist.blacklist?.let { AppPreferences.setCommentsBlacklistFromList(it.toList()) }
        AppPreferences.setEthExchangeRates(result.exchangeRate)
        AppPreferences.setAppResources(result.appResources)
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }
}
