/*
 * Backs the notification screen: it keeps separate lists of user-generated and system
 * notifications, merges them into one sorted list for the all tab, and turns item taps into
 * one-shot navigation events. Each fetch goes through the repository as an Rx stream, is observed
 * on the UI scheduler, and is handed to a separate consumer and error-handler class; the sources,
 * page counters and more-flags are internal, so those classes can reach them. The all list is a
 * MediatorLiveData fed by both sources, so a change to either list re-runs mergeNotifications with
 * the other list's current value. Each reload method calls resetPaging before fetching, so the
 * next request starts again at page zero.
 */
package com.zalvenix.bermi.mvvm.pages.notification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.BaseItem
import com.zalvenix.bermi.common.EmptyStateAdapter
import com.zalvenix.bermi.adapters.BundleBuilder
import com.zalvenix.bermi.adapters.Event
import com.zalvenix.bermi.base2.BasePageViewModel
import com.zalvenix.bermi.mvvm.viewmodel.analytics.EventTracker
import com.zalvenix.bermi.base.resource.ResourceProvider
import com.zalvenix.bermi.schedulers.SchedulerProvider
import com.zalvenix.bermi.util.DateUtils
import com.zalvenix.bermi.mvvm.model.IRepository
import com.zalvenix.bermi.mvvm.model.schema.Announcement
import com.zalvenix.bermi.mvvm.model.schema.ContentNotification
import com.zalvenix.bermi.retrofit.schema.Notification
import com.zalvenix.bermi.retrofit.schema.NotificationType
import com.zalvenix.bermi.retrofit.schema.Profile
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

class NotificationViewModel(
    repository: IRepository,
    resource: ResourceProvider,
    tracker: EventTracker,
    schedulerProvider: SchedulerProvider
) : BasePageViewModel(repository, resource, tracker, schedulerProvider), NotificationItem.Listener {
    /**
     * Lazily created by an initializer that receives this view model; ugcNotifications exposes it
     * wrapped by mapEmptyToNoContent.
     */
    internal val ugcSource: MutableLiveData<List<BaseItem<*, *>>> by lazy(UgcNotificationsInitializer(this))
    val ugcNotifications = mapEmptyToNoContent(ugcSource)

    internal val systemSource: MutableLiveData<List<BaseItem<*, *>>> by lazy(SystemNotificationsInitializer(this))
    val systemNotifications = mapEmptyToNoContent(systemSource)

    /**
     * Although it is lazy, init touches it through addSource, so it exists as soon as the view
     * model is built; adding both sources there also forces their own lazy initializers.
     */
    private val allSource: MediatorLiveData<List<BaseItem<*, *>>> by lazy(AllNotificationsInitializer(this))
    internal val contentNotificationsSource = MutableLiveData<List<ContentNotification>>()
    /**
     * The whole fetched list is reduced by ContentNotificationMapper to a single value for the UI;
     * like any Transformations.map result, it only computes while it has an active observer.
     */
    private val contentNotification: LiveData<ContentNotification> =
        Transformations.map(contentNotificationsSource, ContentNotificationMapper)

    internal val announcementsSource = MutableLiveData<List<Announcement>>()
    private val announcement: LiveData<Announcement> = Transformations.map(announcementsSource, AnnouncementMapper)

    private val welcomeEvents = MutableLiveData<Event<BundleBuilder>>()
    private val buddyBonusEvents = MutableLiveData<Event<BundleBuilder>>()
    private val followEvents = MutableLiveData<Event<BundleBuilder>>()
    private val videoEvents = MutableLiveData<Event<BundleBuilder>>()
    private val commentEvents = MutableLiveData<Event<BundleBuilder>>()
    private val actionEvents = MutableLiveData<Event<BundleBuilder>>()
    private val deeplinkSource = MutableLiveData<Event<String>>()
    private val loadingSource = MutableLiveData<Boolean>()

    /**
     * The value -1 means no page has loaded yet, so the first fetch asks for page ugcPage + 1 = 0.
     */
    internal var ugcPage = -1
    internal var systemPage = -1

    /**
     * While this is false, loadPage swaps the repository call for an empty list.
     */
    internal var hasMoreUgc = true
    internal var hasMoreSystem = true

    /**
     * Holds hashes that setFollowState has already sent a follow or unfollow call for; while a
     * hash is in the set, any further call for it is refused.
     */
    val followingHashes = mutableSetOf<String>()

    init {
        allSource.addSource(ugcSource, UgcObserver(this))
        allSource.addSource(systemSource, SystemObserver(this))
    }

    val allNotifications: LiveData<List<BaseItem<*, *>>>
        get() = allSource

    /**
     * Clears both counters and both flags together, so reloadSystemNotifications and
     * reloadUgcNotifications also restart the other list's paging.
     */
    private fun resetPaging() {
        systemPage = -1
        ugcPage = -1

        hasMoreSystem = true
        hasMoreUgc = true
    }

    override fun getPageKeys(): IntArray = intArrayOf(0, 1, 2)

    override fun onRemoteErrorHandled() {
        super.onRemoteErrorHandled()

        // When the merged list already begins with real notifications, the loading flag is not
        // raised.
        if (allSource.value.orEmpty().firstOrNull() is NotificationItem) {
            return
        }

        postValue(loadingSource, true)
    }

    override fun onEmptyState() {
        super.onEmptyState()

        // On an empty state, it retries the feed and any missing content or announcement data,
        // then clears the loading flag.
        ensureContentLoaded()
        postValue(loadingSource, false)
    }

    fun loadPage() {
        // Each source is paired with whether a page was actually requested from it
        val systemFetch = if (hasMoreSystem) {
            repository.fetchSystemNotifications(systemPage + 1) to true
        } else {
            // Observable.just gives zip an immediate empty list for an exhausted source, so the
            // other source's page still comes through.
            Observable.just(emptyList<Notification>()) to false
        }

        val ugcFetch = if (hasMoreUgc) {
            repository.fetchUgcNotifications(ugcPage + 1) to true
        } else {
            Observable.just(emptyList<Notification>()) to false
        }

        // zip emits only after both fetches have produced a value; an error from either one goes
        // to PageErrorConsumer, and neither page is delivered.
        val subscription = Observable.zip(systemFetch.first, ugcFetch.first, ZipNotifications())
            .observeOn(schedulerProvider.ui())
            .subscribe(PageLoadedConsumer(this, systemFetch, ugcFetch), PageErrorConsumer(this))

        compositeDisposable.add(subscription)
    }

    /**
     * Fetches only the next system page, skipping the hasMoreSystem check, and does not touch the
     * UGC source.
     */
    fun loadSystemNotifications() {
        val subscription = repository.fetchSystemNotifications(systemPage + 1)
            .observeOn(schedulerProvider.ui())
            .subscribe(SystemNotificationsConsumer(this), SystemNotificationsErrorConsumer(this))

        compositeDisposable.add(subscription)
    }

    fun loadUgcNotifications() {
        val subscription = repository.fetchUgcNotifications(ugcPage + 1)
            .observeOn(schedulerProvider.ui())
            .subscribe(UgcNotificationsConsumer(this), UgcNotificationsErrorConsumer(this))

        compositeDisposable.add(subscription)
    }

    fun loadAnnouncements() {
        val subscription = repository.fetchAnnouncements(false)
            .observeOn(schedulerProvider.ui())
            .subscribe(AnnouncementsConsumer(this), AnnouncementsErrorHandler(this))

        compositeDisposable.add(subscription)
    }

    /**
     * Always asks for page 0, whatever the paging counters hold.
     */
    fun loadContentNotifications() {
        val subscription = repository.fetchContentNotifications(0, true)
            .observeOn(schedulerProvider.ui())
            .subscribe(ContentNotificationsConsumer(this), ContentNotificationsErrorHandler(this))

        compositeDisposable.add(subscription)
    }

    override fun onVideoClick(userHash: String) {
        emitTargetUser(userHash, BundleBuilder())
    }

    override fun onFollowClick(position: Int, profile: Profile?): Boolean {
        return setFollowState(profile, true)
    }

    override fun onUnfollowClick(position: Int, profile: Profile?): Boolean {
        return setFollowState(profile, false)
    }

    /**
     * The notification type decides which event stream fires and which arguments it carries;
     * UNKNOWN emits nothing.
     */
    override fun onItemClick(position: Int, notification: Notification) {
        val arguments = BundleBuilder()

        when (notification.notificationType) {
            NotificationType.WELCOME, NotificationType.DAILY_CHECK_IN, NotificationType.UNCLAIMED_CHALLENGE ->
                emitEvent(welcomeEvents, arguments)
            NotificationType.BUDDY_BONUS -> emitEvent(buddyBonusEvents, arguments)

            NotificationType.FOLLOWED_YOU -> postFollowedYou(notification, arguments)
            NotificationType.LIKED_VIDEO, NotificationType.VIDEO_VIEWED, NotificationType.VIDEO_UPLOAD_REWARD ->
                postVideoNotification(notification, arguments)

            NotificationType.COMMENTED_YOU -> postCommentedYou(notification, arguments)
            NotificationType.REPLIED_YOU, NotificationType.LIKED_COMMENT ->
                postCommentNotification(notification, arguments)
            NotificationType.FOLLOWEE_VIDEO -> postFolloweeVideo(notification, arguments)
            NotificationType.UNKNOWN -> Unit
        }
    }

    /**
     * Loads only what is missing: the feed when the merged list does not begin with a
     * NotificationItem (for example when it is null or holds the empty-state placeholder), and
     * content notifications or announcements when their list is null or empty.
     */
    fun ensureContentLoaded() {
        if (allSource.value.orEmpty().firstOrNull() !is NotificationItem) {
            loadPage()
        }

        if (contentNotificationsSource.value.isNullOrEmpty()) {
            loadContentNotifications()
        }

        if (announcementsSource.value.isNullOrEmpty()) {
            loadAnnouncements()
        }
    }

    /**
     * Refetches content notifications and the first page of both feeds, but not announcements.
     */
    fun reloadAll() {
        resetPaging()

        loadContentNotifications()
        loadPage()
    }

    fun reloadSystemNotifications() {
        resetPaging()
        loadSystemNotifications()
    }

    fun reloadUgcNotifications() {
        resetPaging()
        loadUgcNotifications()
    }

    fun openAnnouncementDeeplink() {
        // The announcement only holds a value while something observes it; with no value, or with
        // a null deeplink, nothing is posted.
        val value = announcement.value

        if (value != null) {
            val deeplink = value.actionDeeplink

            if (deeplink != null) {
                postResult(deeplinkSource, deeplink)
            }
        }
    }

    fun emitActionEvent() {
        emitEvent(actionEvents, BundleBuilder())
    }

    fun getActionEvents(): LiveData<Event<BundleBuilder>> {
        return actionEvents
    }

    fun getWelcomeEvents(): LiveData<Event<BundleBuilder>> {
        return welcomeEvents
    }

    fun getVideoEvents(): LiveData<Event<BundleBuilder>> {
        return videoEvents
    }

    fun getCommentEvents(): LiveData<Event<BundleBuilder>> {
        return commentEvents
    }

    override fun onLinkClick(userHash: String) {
        emitTargetUser(userHash, BundleBuilder())
    }

    /**
     * Profile taps, link taps and followed-you notifications all end here, so they share
     * followEvents and the same target-user argument key.
     */
    private fun emitTargetUser(userHash: String, arguments: BundleBuilder) {
        arguments.put("ARG_TARGET_USER_HASH", userHash)

        postResult(followEvents, arguments)
    }

    /**
     * Adds the commented video and the show-comment flag, then reuses the video path, which adds
     * its own flags and emits on videoEvents even when the message carries no video.
     */
    private fun postCommentedYou(notification: Notification, arguments: BundleBuilder) {
        val video = notification.message?.video

        if (video != null) {
            arguments.put("ARG_FIRST_VIDEO_ID", video.id)
            arguments.put("ARG_SHOW_COMMENT", true)
        }

        postVideoNotification(notification, arguments)
    }

    private fun postVideoNotification(notification: Notification, arguments: BundleBuilder) {
        arguments.put("ARG_VIDEO_MODEL", 4)
        arguments.put("ARG_OPEN_VIDEO_FROM", "notification_center")
        arguments.put("ARG_IS_MY_OWN_VIDEO", true)

        val video = notification.message?.video

        if (video != null) {
            arguments.put("ARG_STATIC_CONTENT", true)
            arguments.put("ARG_SPECIFIC_VIDEO_ID", video.id)
        }

        emitEvent(videoEvents, arguments)
    }

    /**
     * When the message has no comment, nothing is emitted; postVideoNotification, by contrast,
     * always emits.
     */
    private fun postCommentNotification(notification: Notification, arguments: BundleBuilder) {
        val comment = notification.message?.comment

        if (comment != null) {
            arguments.put("ARG_VIDEO_MODEL", 0)
            arguments.put("ARG_OPEN_VIDEO_FROM", "notification_center")
            arguments.put("ARG_FIRST_VIDEO_ID", comment.videoId)
            arguments.put("ARG_COMMENT_ID", comment.commentId)
            arguments.put("ARG_SHOW_COMMENT", true)

            emitEvent(commentEvents, arguments)
        }
    }

    /**
     * Unlike postVideoNotification, it leaves out the own-video flag and emits only when the
     * message carries a video.
     */
    private fun postFolloweeVideo(notification: Notification, arguments: BundleBuilder) {
        val video = notification.message?.video

        if (video != null) {
            arguments.put("ARG_VIDEO_MODEL", 4)
            arguments.put("ARG_OPEN_VIDEO_FROM", "notification_center")
            arguments.put("ARG_STATIC_CONTENT", true)
            arguments.put("ARG_SPECIFIC_VIDEO_ID", video.id)

            emitEvent(videoEvents, arguments)
        }
    }

    fun getBuddyBonusEvents(): LiveData<Event<BundleBuilder>> {
        return buddyBonusEvents
    }

    fun getFollowEvents(): LiveData<Event<BundleBuilder>> {
        return followEvents
    }

    fun getLoadingState(): LiveData<Boolean> {
        return loadingSource
    }

    /**
     * The hash of the message's profile becomes the target user; a message without a profile emits
     * nothing.
     */
    private fun postFollowedYou(notification: Notification, arguments: BundleBuilder) {
        val profile = notification.message?.profile

        if (profile != null) {
            val followeeHash = profile.userHash

            emitTargetUser(followeeHash, arguments)
        }
    }

    private fun emitEvent(source: MutableLiveData<Event<BundleBuilder>>, arguments: BundleBuilder) {
        postResult(source, arguments)
    }

    fun getAnnouncement(): LiveData<Announcement> {
        return announcement
    }

    fun getContentNotification(): LiveData<ContentNotification> {
        return contentNotification
    }

    val deeplinkEvents: LiveData<Event<String>>
        get() = deeplinkSource

    /**
     * Both source observers call this, each passing the other list read from its source, so a side
     * that has not loaded yet (null) counts as empty. Example: 3 UGC items and 2 system items give
     * 5 items ordered by NotificationComparator.
     */
    internal fun mergeNotifications(ugc: List<BaseItem<*, *>>?, system: List<BaseItem<*, *>>?) {
        val notifications = ugc.orEmpty() + system.orEmpty()
        val sortedNotifications = notifications.sortedWith(NotificationComparator(this))

        // When both sides are empty, the result is a single no-content placeholder rather than an
        // empty list.
        if (sortedNotifications.isEmpty()) {
            postValue(allSource, listOf(EmptyStateAdapter(R.string.no_content)))

            return
        }

        // The merged list is posted only when its last item is a NotificationItem; if sorting
        // leaves any other kind of item last, allSource keeps its previous value.
        val lastItem = sortedNotifications.last()

        if (lastItem is NotificationItem) {
            postValue(allSource, sortedNotifications)
        }
    }

    /**
     * Returns the parsed created-at time of a NotificationItem, or 0 for other items and for dates
     * that fail to parse, so all such items get the same value.
     */
    internal fun getItemTime(baseItem: BaseItem<*, *>): Long {
        if (baseItem is NotificationItem) {
            val date = DateUtils.parseDate(baseItem.data?.createdAt)

            if (date != null) {
                return date.time
            }
        }

        return 0
    }

    /**
     * Returns true for no notifications or for exactly one WELCOME; two items, or one item of
     * another type, give false.
     */
    internal fun isEmptyOrWelcomeOnly(notifications: List<Notification>): Boolean {
        return notifications.isEmpty() ||
            notifications.size == 1 && notifications.last().notificationType == NotificationType.WELCOME
    }

    /**
     * Returns true only when a call was started; a null profile, or a hash already in
     * followingHashes, returns false and changes nothing.
     */
    private fun setFollowState(profile: Profile?, following: Boolean): Boolean {
        if (profile != null) {
            val userHash = profile.userHash
            val userId = profile.userId

            if (followingHashes.contains(userHash)) {
                return false
            }

            followingHashes.add(userHash)

            //Set the state optimistically while the API call is going on
            profile.isFollowedByMe = following
            val task = if (following) {
                FollowTask(repository)
            } else {
                UnfollowTask(repository)
            }

            // The error handler receives the profile and the requested state, the same values set
            // optimistically above, together with the hash.
            val subscription = task(userHash, userId)
                .observeOn(schedulerProvider.ui())
                .subscribeBy(
                    onError = FollowErrorHandler(this, profile, following, userHash),
                    onNext = FollowResultHandler(this, userHash)
                )

            compositeDisposable.add(subscription)

            return true
        }

        return false
    }

    // The page consumers report whether a list can load more, and hand failures to the base handling.
    public override fun onNextPageDataLoaded(success: Boolean, pageKey: Int) = super.onNextPageDataLoaded(success, pageKey)

    public override fun handleThrowable(throwable: Throwable) = super.handleThrowable(throwable)

    private fun <T> postValue(liveData: MutableLiveData<T>, value: T) = liveData.postOrSetValue(value)

    companion object
}
