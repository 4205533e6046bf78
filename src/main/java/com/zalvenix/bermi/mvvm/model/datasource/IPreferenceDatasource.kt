/*
 * Contract for values persisted in preferences: one-time flags, locally held UGC and system
 * notification sets, experiment and ad configs, the API encryption time offset, invited contacts,
 * the last announcement marker, video drafts and camera prompts. Nearly every member returns an
 * Observable, while the time offset accessors are plain synchronous calls. Notifications and
 * invited contacts are handled as Sets, and removals take whole Sets at once.
 */
package com.zalvenix.bermi.mvvm.model.datasource

import com.zalvenix.bermi.mvvm.common.media.VideoDraft
import com.zalvenix.bermi.mvvm.model.schema.AdConfig
import com.zalvenix.bermi.mvvm.model.schema.CategoryCameraPrompt
import com.zalvenix.bermi.mvvm.model.schema.Contact
import com.zalvenix.bermi.mvvm.model.schema.ExperimentSetting
import com.zalvenix.bermi.retrofit.schema.Notification

import io.reactivex.Observable

interface IPreferenceDatasource {
    fun isVideoUploadPromoDisplayed(): Observable<Boolean>
    fun markVideoUploadPromoDisplayed(): Observable<Boolean>
    /**
     * Flag pair: hasUploadedFirstVideo reads the value, and setUploadedFirstVideoTrue can only set
     * it to true, not clear it.
     */
    fun hasUploadedFirstVideo(): Observable<Boolean>
    fun setUploadedFirstVideoTrue(): Observable<Boolean>
    fun fetchUgcNotifications(): Observable<Set<Notification>>
    fun saveUgcNotification(notification: Notification): Observable<Boolean>
    fun removeUgcNotifications(notifications: Set<Notification>): Observable<Boolean>
    fun fetchSystemNotifications(): Observable<Set<Notification>>
    fun saveSystemNotification(notification: Notification): Observable<Boolean>
    fun removeSystemNotifications(notifications: Set<Notification>): Observable<Boolean>
    fun fetchExperimentConfig(): Observable<Map<String, ExperimentSetting>>
    fun fetchAdConfigs(): Observable<List<AdConfig>>
    fun saveAdConfigs(adConfigs: List<AdConfig>): Observable<Boolean>
    fun saveExperimentConfig(experimentConfig: Map<String, ExperimentSetting>): Observable<Boolean>
    /**
     * The offset is written as a String but read back as an Int.
     */
    fun setApiEncryptionTimeOffset(offset: String)
    fun getApiEncryptionTimeOffset(): Int
    fun saveInvitedContact(contact: Contact): Observable<Boolean>
    fun removeInvitedContact(contact: Contact): Observable<Boolean>
    fun fetchInvitedContacts(): Observable<Set<Contact>>
    /**
     * Emits the key and timestamp last stored through setLastAnnouncementTimestamp.
     */
    fun getLastAnnouncementTimestamp(): Observable<Pair<String, Long>>
    fun setLastAnnouncementTimestamp(key: String, timestamp: Long): Observable<Boolean>
    fun logOut(): Observable<Boolean>
    fun fetchVideoDrafts(): Observable<List<VideoDraft>>
    fun saveVideoDraft(draft: VideoDraft): Observable<Boolean>
    fun deleteVideoDraft(draft: VideoDraft): Observable<Boolean>
    fun getCategoryCameraPrompt(): Observable<Map<String, CategoryCameraPrompt>>
    fun saveCategoryCameraPrompt(categoryCameraPrompt: Map<String, CategoryCameraPrompt>): Observable<Boolean>

    /**
     * Flag pair read before loading pre-installed videos, with markPreInstalledVideosAsLoaded
     * recording that the load has happened.
     */
    fun shouldLoadPreInstalledVideos(): Observable<Boolean>
    fun markPreInstalledVideosAsLoaded(): Observable<Boolean>
}
