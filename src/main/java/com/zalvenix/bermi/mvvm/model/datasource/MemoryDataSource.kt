/*
 * Keeps in-memory copies of camera prompts, check-in and challenge status, ad configs,
 * announcements and per-feed content notifications, and hands each one out as an Rx Observable
 * that emits the value or completes empty when none is stored. A single shared instance is created
 * lazily through getInstance. Save methods store the value at call time and return an Observable
 * of true, or of the saved list. The notification merge methods seed a local set from the caller,
 * merge it with a remote list and report dropped entries through a callback. logOut clears user
 * fields but leaves announcements and content notifications.
 */
package com.zalvenix.bermi.mvvm.model.datasource

import android.content.Context
import android.util.Log
import android.util.SparseArray

import com.zalvenix.bermi.mvvm.model.schema.AdConfig
import com.zalvenix.bermi.mvvm.model.schema.Announcement
import com.zalvenix.bermi.mvvm.model.schema.CategoryCameraPrompt
import com.zalvenix.bermi.mvvm.model.schema.ContentNotification
import com.zalvenix.bermi.retrofit.schema.ChallengeStatus
import com.zalvenix.bermi.retrofit.schema.CheckInStatus
import com.zalvenix.bermi.retrofit.schema.Notification
import com.zalvenix.bermi.retrofit.schema.NotificationType

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

import java.util.LinkedList

class MemoryDataSource constructor(context: Context) : IMemoryDataSource {

    /**
     * Any error on a cache read becomes an empty completion, so a failed read looks the same as a
     * missing value.
     */
    private fun <T> commonMemoryCacheHandler(): ObservableTransformer<T, T> {
        return ObservableTransformer { o -> o.onErrorResumeNext(Observable.empty<T>()) }
    }


    private fun mergeNotifications(localNotifications: MutableSet<Notification>?,
                                   remoteNotifications: List<Notification>,
                                   commitChanges: (Set<Notification>) -> Unit): Observable<List<Notification>> {
        // notifications is null when the local set is null or empty, which sends control to the
        // remote-only branch.
        val notifications = localNotifications?.isNotEmpty()?.let { localNotifications }
        return if (notifications?.isNotEmpty() == true) {
            val mergedNotificationSet = remoteNotifications.toMutableSet()
            // With no remote entries, every local entry is returned sorted and the local set is
            // emptied; commitChanges is not called on this path.
            if (mergedNotificationSet.isEmpty()) {
                mergedNotificationSet.addAll(notifications)
                localNotifications?.clear()
                return Observable.just(mergedNotificationSet.toList().sorted())
            }
            val iterator = notifications.iterator()
            // The first remote entry is the cutoff: local entries that compare after it stay in
            // the local set for a later call instead of being merged now.
            val latestSystemNotification = remoteNotifications.first()
            val removedEntries = mutableSetOf<Notification>()
            while (iterator.hasNext()) {
                val notification = iterator.next()
                // Still valid and not in the fetched notification list
                if (!mergedNotificationSet.contains(notification) && !notification.isExpired()) {
                    if (notification <= latestSystemNotification) {
                        mergedNotificationSet.add(notification)
                        iterator.remove()
                    }
                } else {
                    // Either expired or in the fetched notification list
                    removedEntries.add(notification)
                    iterator.remove()
                }
            }
            // The callback receives only expired or duplicate entries, not the ones moved into the
            // merged list.
            commitChanges(removedEntries)
            Observable.just(mergedNotificationSet.toList().sorted())
        } else {
            Observable.just(remoteNotifications)
        }
    }


    companion object {
        private var instance: MemoryDataSource? = null

        @JvmStatic
        fun getInstance(context: Context): MemoryDataSource {
            // The first call creates the object under a lock and later calls return that same
            // object.
            return instance ?: synchronized(this) {
                instance ?: MemoryDataSource(context.applicationContext).also { instance = it }
            }
        }
    }

    private var categoryCameraPrompt: Map<String, CategoryCameraPrompt>? = null

    private var checkInStatus: CheckInStatus? = null

    private var challengeStatus: ChallengeStatus? = null

    private var localUgcNotifications: MutableSet<Notification>? = null
    private var localSystemNotifications: MutableSet<Notification>? = null
    private var welcomeNotification: Notification? = null

    private var adConfigs: List<AdConfig>? = null

    private var announcements: List<Announcement>? = null

    /**
     * Keyed by the int feed key passed to save and fetch.
     */
    private val contentNotifications: SparseArray<List<ContentNotification>> = SparseArray()

    override fun saveCategoryCameraPrompt(prompts: Map<String, CategoryCameraPrompt>): Observable<Boolean> {
        Log.d("MemoryCache", "save Category Camera Prompt in Memory")
        // Just emits a fixed value, so the field is written when the method is called, whether or
        // not anyone subscribes.
        val completable = Observable.just(true)
        this.categoryCameraPrompt = prompts
        return completable
    }

    override fun getCategoryCameraPrompt(): Observable<Map<String, CategoryCameraPrompt>> {
        return (this.categoryCameraPrompt?.let { Observable.just(it) }
                ?: Observable.empty<Map<String, CategoryCameraPrompt>>())
                        .compose(commonMemoryCacheHandler())
    }

    override fun getCheckInStatus(): Observable<CheckInStatus> {
        return (this.checkInStatus?.let { Observable.just(it) }
                ?: Observable.empty<CheckInStatus>()).compose(commonMemoryCacheHandler())
    }

    override fun saveCheckInStatus(checkInStatus: CheckInStatus): Observable<Boolean> {
        Log.d("MemoryCache", "save Category Camera Prompt in Memory")
        val completable = Observable.just(true)
        this.checkInStatus = checkInStatus
        return completable
    }

    override fun getChallengeStatus(): Observable<ChallengeStatus> {
        return (this.challengeStatus?.let { Observable.just(it) }
                ?: Observable.empty<ChallengeStatus>())
                        .compose(commonMemoryCacheHandler())
    }

    override fun saveChallengeStatus(challengeStatus: ChallengeStatus): Observable<Boolean> {
        Log.d("MemoryCache", "save Category Camera Prompt in Memory")
        val completable = Observable.just(true)
        this.challengeStatus = challengeStatus
        return completable
    }

    /**
     * Returns true without waiting on any subscriber; announcements and content notifications
     * survive this call.
     */
    override fun logOut(): Observable<Boolean> {
        adConfigs = null
        categoryCameraPrompt = null
        challengeStatus = null
        checkInStatus = null
        localUgcNotifications = null
        localSystemNotifications = null
        welcomeNotification = null
        return Observable.just(true)
    }

    override fun saveAdConfigs(configs: List<AdConfig>): Observable<Boolean> {
        val completable = Observable.just(true)
        Log.d("MemoryCache", "saveAdConfigs in Memory")
        this.adConfigs = configs
        return completable
    }

    override fun fetchAdConfigs(): Observable<List<AdConfig>> {
        return (this.adConfigs?.let { Observable.just(it) }
                ?: Observable.empty<List<AdConfig>>())
                        .compose(commonMemoryCacheHandler())
    }

    override fun saveAnnouncements(announcements: List<Announcement>): Observable<Boolean> {
        val completable = Observable.just(true)
        this.announcements = announcements
        return completable
    }

    override fun fetchAnnouncements(): Observable<List<Announcement>> {
        return (this.announcements?.let {
            Observable.just(it)
        } ?: Observable.empty<List<Announcement>>())
                .compose(commonMemoryCacheHandler())
    }

    /**
     * Emits the same list that was stored, not a copy.
     */
    override fun saveContentNotifications(feedKey: Int, notifications: List<ContentNotification>): Observable<List<ContentNotification>> {
        val completable = Observable.just(notifications)
        contentNotifications.put(feedKey, notifications)
        return completable
    }

    override fun fetchContentNotifications(feedKey: Int): Observable<List<ContentNotification>> {
        // Unlike the other reads, this one is not wrapped with the error handler.
        return contentNotifications.get(feedKey)?.let {
            Observable.just(it)
        } ?: Observable.empty()
    }


    override fun clearContentNotifications() {
        contentNotifications.clear();
    }

    override fun mergeSystemNotifications(localNotifications: Set<Notification>?,
                                          remoteNotifications: List<Notification>,
                                          removeFromLocal: (Set<Notification>) -> Unit): Observable<List<Notification>> {
        // A null argument keeps the set left over from earlier merges, so entries newer than a
        // previous cutoff can still be merged on a later call.
        if (localNotifications != null) {
            localSystemNotifications = localNotifications.toMutableSet()
        }
        return mergeNotifications(localSystemNotifications, remoteNotifications, removeFromLocal)
    }

    override fun mergeUgcNotifications(localNotifications: Set<Notification>?,
                                       remoteNotifications: List<Notification>,
                                       removeFromLocal: (Set<Notification>) -> Unit): Observable<List<Notification>> {
        // Same seeding rule as for system notifications, but the UGC set is kept separately.
        if (localNotifications != null) {
            localUgcNotifications = localNotifications.toMutableSet()
        }
        return mergeNotifications(localUgcNotifications, remoteNotifications, removeFromLocal)
    }

    override fun specialHandlingForWelcomNotification(forPrepending: Int, notifications: MutableList<Notification>, notifictionPerPage: Int): Observable<MutableList<Notification>> {
        // Works on a copy so the caller's list is not changed.
        val list = LinkedList(notifications)

        // With forPrepending of 0, a WELCOME entry at the head is taken out and held in
        // welcomeNotification.
        if (forPrepending==0) {
            val first = notifications.firstOrNull()
            if (first?.notificationType == NotificationType.WELCOME) {
                welcomeNotification = list.pollFirst()
            }
        }
        // Example: 10 per page and forPrepending 0, with 10 items where the first is WELCOME.
        // After removal 9 remain and 9 is not below 9, so the welcome stays held. A later call
        // with forPrepending 1 and 4 items has 4 below 10, so the welcome is pushed to the front,
        // giving 5 items.
        if ((forPrepending==0 && list.size < notifictionPerPage-1) || (forPrepending>0 && list.size < notifictionPerPage)) {
            welcomeNotification?.let {
                // push on a LinkedList inserts at the head, so the welcome entry comes first;
                // clearing the field stops it from being inserted twice.
                list.push(it)
                welcomeNotification = null
            }
        }

        return Observable.just(list)
    }
}
