/*
 * In-memory cache contract for repository data: paged content notifications, announcements,
 * check-in and challenge status, ad configs and category camera prompts. Every member except
 * clearContentNotifications returns an Observable. Most saves emit a Boolean, but
 * saveContentNotifications emits a list of notifications. The ad config and camera prompt members
 * share their types with IPreferenceDatasource, which also declares them.
 */
package com.zalvenix.bermi.mvvm.model.datasource

import com.zalvenix.bermi.mvvm.model.schema.AdConfig
import com.zalvenix.bermi.mvvm.model.schema.Announcement
import com.zalvenix.bermi.mvvm.model.schema.CategoryCameraPrompt
import com.zalvenix.bermi.mvvm.model.schema.ContentNotification
import com.zalvenix.bermi.retrofit.schema.ChallengeStatus
import com.zalvenix.bermi.retrofit.schema.CheckInStatus
import com.zalvenix.bermi.retrofit.schema.Notification

import io.reactivex.Observable

interface IMemoryDataSource {
    fun fetchContentNotifications(page: Int): Observable<List<ContentNotification>>
    fun saveContentNotifications(page: Int, contentNotifications: List<ContentNotification>): Observable<List<ContentNotification>>
    fun fetchAnnouncements(): Observable<List<Announcement>>
    fun saveAnnouncements(announcement: List<Announcement>): Observable<Boolean>
    fun getCheckInStatus(): Observable<CheckInStatus>
    fun saveCheckInStatus(status: CheckInStatus): Observable<Boolean>
    fun getChallengeStatus(): Observable<ChallengeStatus>
    fun saveChallengeStatus(status: ChallengeStatus): Observable<Boolean>
    fun logOut(): Observable<Boolean>
    fun fetchAdConfigs(): Observable<List<AdConfig>>
    fun saveAdConfigs(adConfigs: List<AdConfig>): Observable<Boolean>

    /**
     * The set parameter is optional and defaults to null, and it has the same Set<Notification>
     * type that IPreferenceDatasource fetches. The merged list is emitted, while a Set is handed
     * back through callback. mergeSystemNotifications has the same shape.
     */
    fun mergeUgcNotifications(set: Set<Notification>? = null, list: List<Notification>, callback: (Set<Notification>) -> Unit): Observable<List<Notification>>
    fun mergeSystemNotifications(set: Set<Notification>? = null, list: List<Notification>, callback: (Set<Notification>) -> Unit): Observable<List<Notification>>
    /**
     * Takes a mutable list together with an Int type and a maximum count, and emits a mutable list
     * of notifications.
     */
    fun specialHandlingForWelcomNotification(type: Int, notifications: MutableList<Notification>, notificationMaxNum: Int): Observable<MutableList<Notification>>
    fun clearContentNotifications()
    fun getCategoryCameraPrompt(): Observable<Map<String, CategoryCameraPrompt>>
    fun saveCategoryCameraPrompt(categoryCameraPrompt: Map<String, CategoryCameraPrompt>): Observable<Boolean>
}
