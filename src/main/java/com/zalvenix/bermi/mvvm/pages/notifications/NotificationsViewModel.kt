/*
 * Backs a paged list of content notifications. Each fetch asks the repository for page + 1 on the
 * main thread, and on success it advances the page counter, wraps each result in a
 * NotificationAdapter, and sets or appends those rows. showLoading resets paging for a full
 * reload. Loading more and retrying both continue from the counter. A tap on a row builds video
 * arguments and emits them once as a navigation Event.
 */
package com.zalvenix.bermi.mvvm.pages.notifications

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalvenix.bermi.adapters.Event
import com.zalvenix.bermi.base2.BasePageViewModel
import com.zalvenix.bermi.mvvm.viewmodel.analytics.EventTracker
import com.zalvenix.bermi.base.resource.ResourceProvider
import com.zalvenix.bermi.schedulers.SchedulerProvider
import com.zalvenix.bermi.common.BaseItem as BaseComponent
import com.zalvenix.bermi.mvvm.model.IRepository
import com.zalvenix.bermi.mvvm.model.schema.ContentNotification
import com.zalvenix.bermi.loading.LoadingAdapter

class NotificationsViewModel(
    repository: IRepository,
    resource: ResourceProvider,
    tracker: EventTracker,
    schedulerProvider: SchedulerProvider,
) : BasePageViewModel(repository, resource, tracker, schedulerProvider), NotificationAdapter.OnItemClickListener {

    /**
     * -1 means no page has loaded yet, so the first request is for page 0. The counter only
     * advances after a successful fetch.
     */
    private var page: Int = -1

    /**
     * Created lazily with a single loading row, which shows until the first page replaces it.
     */
    private val _notifications: MutableLiveData<List<BaseComponent<*, *>>>
            by lazy<MutableLiveData<List<BaseComponent<*, *>>>>(this::initComponentListWithLoading)
    private val notifications: LiveData<List<BaseComponent<*, *>>> = mapEmptyToNoContent(_notifications)

    private val navigationEvents = MutableLiveData<Event<Bundle>>()

    override fun onItemClick(notification: ContentNotification) {
        openVideo(notification)
    }

    fun loadNextPage() {
        fetchNotifications(false)
    }

    /**
     * The counter is not advanced on failure, so a retry requests the same page that failed.
     */
    fun retry() {
        fetchNotifications(false)
    }

    override fun showLoading() {
        super.showLoading()

        // A refresh reloads from the first page.
        page = -1
        // With the counter back at -1, this requests page 0 and flags it as the initial load.
        fetchNotifications(true)
    }

    fun getNotifications() = notifications

    /** The list shows a loading row until the first page arrives. */
    private fun initComponentListWithLoading() =
        MutableLiveData<List<BaseComponent<*, *>>>(listOf(LoadingAdapter()))

    fun getNavigationEvents(): LiveData<Event<Bundle>> = navigationEvents

    /**
     * These arguments open a single video by its id, taken from the tapped notification.
     */
    private fun openVideo(notification: ContentNotification) {
        val arguments = Bundle().apply {
            putInt("ARG_VIDEO_MODEL", 4)
            putString("ARG_OPEN_VIDEO_FROM", "content_notification")
            putBoolean("ARG_IS_MY_OWN_VIDEO", false)
            putBoolean("ARG_STATIC_CONTENT", true)
            putInt("ARG_SPECIFIC_VIDEO_ID", notification.videoId)
        }

        navigationEvents.postOrSetValue(Event(arguments))
    }

    private fun fetchNotifications(isInitialLoad: Boolean) {
        compositeDisposable.add(
            repository.fetchContentNotifications(page + 1, isInitialLoad)
                .observeOn(schedulerProvider.mainThreadScheduler())
                .subscribe({ result ->
                    page++
                    onNextPageDataLoaded(result.isNotEmpty())
                    // Both the page counter and the empty-result flag are updated before loading
                    // is hidden.
                    hideLoading()

                    // Each row gets this view model as its click listener, so taps come back
                    // through onItemClick.
                    val newItems = result.map { notification ->
                        NotificationAdapter(notification, this)
                    }

                    // page has already been incremented, so this receives the index of the page
                    // just loaded, for example 0 for the first page.
                    setOrAppendItems(_notifications, newItems, page)
                }, this@NotificationsViewModel::handleThrowable)
        )
    }
}
