package com.zalvenix.bermi.mvvm.pages.notification

import androidx.arch.core.util.Function
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.zalvenix.bermi.common.BaseItem
import com.zalvenix.bermi.common.util.CrashLogger
import com.zalvenix.bermi.loading.LoadingAdapter
import com.zalvenix.bermi.mvvm.model.IRepository
import com.zalvenix.bermi.mvvm.model.schema.Announcement
import com.zalvenix.bermi.mvvm.model.schema.ContentNotification
import com.zalvenix.bermi.retrofit.schema.Notification
import com.zalvenix.bermi.retrofit.schema.Profile
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

/**
 * The steps of NotificationViewModel's lists and calls. They run on the main thread (the view
 * model observes on it), so they set values directly. Page keys: 0 All, 1 System, 2 You.
 */

/** A list starts with a loading row until its first page arrives. */
internal class UgcNotificationsInitializer(private val viewModel: NotificationViewModel) :
    () -> MutableLiveData<List<BaseItem<*, *>>> {
    override fun invoke(): MutableLiveData<List<BaseItem<*, *>>> =
        MutableLiveData<List<BaseItem<*, *>>>(listOf(LoadingAdapter()))
}

internal typealias SystemNotificationsInitializer = UgcNotificationsInitializer

/** The merged list; the view model adds the two sources to it. */
internal class AllNotificationsInitializer(private val viewModel: NotificationViewModel) :
    () -> MediatorLiveData<List<BaseItem<*, *>>> {
    override fun invoke(): MediatorLiveData<List<BaseItem<*, *>>> = MediatorLiveData()
}

/** The strip shows the newest content notification; with none it shows an empty one. */
internal object ContentNotificationMapper : Function<List<ContentNotification>, ContentNotification> {
    override fun apply(input: List<ContentNotification>): ContentNotification =
        input.firstOrNull() ?: ContentNotification.empty()
}

/** The banner shows the first announcement; with none, an empty one (no image hides the banner). */
internal object AnnouncementMapper : Function<List<Announcement>, Announcement> {
    override fun apply(input: List<Announcement>): Announcement =
        input.firstOrNull() ?: Announcement(announcementId = "")
}

/** Pairs a system page with a ugc page: first the system notifications, second the ugc ones. */
internal class ZipNotifications :
    BiFunction<List<Notification>, List<Notification>, Pair<List<Notification>, List<Notification>>> {
    override fun apply(system: List<Notification>, ugc: List<Notification>) = Pair(system, ugc)
}

/**
 * Puts the next system page into its list: page 0 replaces the list, a later page is added to the
 * notifications already shown. A page that is empty, or holds only the welcome notification, is
 * the last one.
 */
internal fun NotificationViewModel.addSystemPage(notifications: List<Notification>) {
    val page = systemPage + 1
    hasMoreSystem = !isEmptyOrWelcomeOnly(notifications)
    if (notifications.isEmpty() && page > 0) {
        return
    }
    if (notifications.isNotEmpty()) {
        systemPage = page
    }
    systemSource.value = pageItems(systemSource.value, page, notifications)
}

internal fun NotificationViewModel.addUgcPage(notifications: List<Notification>) {
    val page = ugcPage + 1
    hasMoreUgc = !isEmptyOrWelcomeOnly(notifications)
    if (notifications.isEmpty() && page > 0) {
        return
    }
    if (notifications.isNotEmpty()) {
        ugcPage = page
    }
    ugcSource.value = pageItems(ugcSource.value, page, notifications)
}

private fun NotificationViewModel.pageItems(
    current: List<BaseItem<*, *>>?,
    page: Int,
    notifications: List<Notification>
): List<BaseItem<*, *>> {
    val items = notifications.map { NotificationItem(it, this) }
    return if (page == 0) items else current.orEmpty().filterIsInstance<NotificationItem>() + items
}

/** One page of both kinds (the All tab). A kind that had no more pages was not asked. */
internal class PageLoadedConsumer(
    private val viewModel: NotificationViewModel,
    private val systemFetch: Pair<Observable<List<Notification>>, Boolean>,
    private val ugcFetch: Pair<Observable<List<Notification>>, Boolean>
) : Consumer<Pair<List<Notification>, List<Notification>>> {
    override fun accept(pages: Pair<List<Notification>, List<Notification>>) {
        if (systemFetch.second) {
            viewModel.addSystemPage(pages.first)
        }
        if (ugcFetch.second) {
            viewModel.addUgcPage(pages.second)
        }
        viewModel.hideLoading()
        viewModel.onNextPageDataLoaded(viewModel.hasMoreSystem || viewModel.hasMoreUgc, 0)
    }
}

internal class PageErrorConsumer(private val viewModel: NotificationViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        CrashLogger.logException(error)
        viewModel.handleThrowable(error)
    }
}

internal class SystemNotificationsConsumer(private val viewModel: NotificationViewModel) :
    Consumer<List<Notification>> {
    override fun accept(notifications: List<Notification>) {
        viewModel.addSystemPage(notifications)
        viewModel.hideLoading()
        viewModel.onNextPageDataLoaded(viewModel.hasMoreSystem, 1)
    }
}

/** A failed page of one source (page key 1 system, 2 ugc): handled, and paging may go on. */
internal open class SourcePageErrorConsumer(private val viewModel: NotificationViewModel, private val pageKey: Int) :
    Consumer<Throwable> {
    override fun accept(error: Throwable) {
        CrashLogger.logException(error)
        viewModel.handleThrowable(error)
        viewModel.onNextPageDataLoaded(true, pageKey)
    }
}

internal class SystemNotificationsErrorConsumer(viewModel: NotificationViewModel) : SourcePageErrorConsumer(viewModel, 1)

internal class UgcNotificationsConsumer(private val viewModel: NotificationViewModel) :
    Consumer<List<Notification>> {
    override fun accept(notifications: List<Notification>) {
        viewModel.addUgcPage(notifications)
        viewModel.hideLoading()
        viewModel.onNextPageDataLoaded(viewModel.hasMoreUgc, 2)
    }
}

internal class UgcNotificationsErrorConsumer(viewModel: NotificationViewModel) : SourcePageErrorConsumer(viewModel, 2)

internal class AnnouncementsConsumer(private val viewModel: NotificationViewModel) :
    Consumer<List<Announcement>> {
    override fun accept(announcements: List<Announcement>) {
        viewModel.announcementsSource.value = announcements
    }
}

/** Announcements and content notifications are extras of the page: a failure is only logged. */
internal class AnnouncementsErrorHandler(private val viewModel: NotificationViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        CrashLogger.logException(error)
    }
}

internal class ContentNotificationsConsumer(private val viewModel: NotificationViewModel) :
    Consumer<List<ContentNotification>> {
    override fun accept(notifications: List<ContentNotification>) {
        viewModel.contentNotificationsSource.value = notifications
    }
}

internal typealias ContentNotificationsErrorHandler = AnnouncementsErrorHandler

/**
 * Newest first: a notification row by its creation time; other rows (loading, empty) count as
 * time 0 and go last.
 */
internal class NotificationComparator(private val viewModel: NotificationViewModel) : Comparator<BaseItem<*, *>> {
    override fun compare(first: BaseItem<*, *>, second: BaseItem<*, *>): Int =
        viewModel.getItemTime(second).compareTo(viewModel.getItemTime(first))
}

/** The follow request for a "followed you" row: follow(userHash, userId). */
internal class FollowTask(private val repository: IRepository) : (String, String) -> Observable<Any> {
    override fun invoke(userHash: String, userId: String): Observable<Any> = repository.follow(userHash, userId)
}

internal class UnfollowTask(private val repository: IRepository) : (String, String) -> Observable<Any> {
    override fun invoke(userHash: String, userId: String): Observable<Any> = repository.unFollow(userHash, userId)
}

/** The request is over: the row takes taps again. */
internal class FollowResultHandler(
    private val viewModel: NotificationViewModel,
    private val userHash: String
) : (Any) -> Unit {
    override fun invoke(result: Any) {
        viewModel.followingHashes.remove(userHash)
    }
}

/** A failed request puts the follow state back and lets the row take taps again. */
internal class FollowErrorHandler(
    private val viewModel: NotificationViewModel,
    private val profile: Profile,
    private val following: Boolean,
    private val userHash: String
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        profile.isFollowedByMe = !following
        viewModel.followingHashes.remove(userHash)
        viewModel.handleThrowable(error)
    }
}
