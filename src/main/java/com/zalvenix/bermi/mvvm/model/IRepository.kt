/*
 * Declares the repository surface that screens use for login and session, profiles, notifications,
 * experiments and ads, contacts, rewards and withdrawals, video upload and drafts, and search.
 * Nearly every call returns an RxJava Observable, so nothing runs until a caller subscribes, and
 * the caller picks the threads. updateUserInfo and the two current-status properties are the
 * synchronous exceptions. Several fetches take a boolean such as forceRefresh or refreshDB; where
 * these have defaults, they default to false.
 */
package com.zalvenix.bermi.mvvm.model

import com.zalvenix.bermi.mvvm.common.media.MediaInfo
import com.zalvenix.bermi.mvvm.common.media.VideoDraft
import com.zalvenix.bermi.mvvm.model.schema.AdConfig
import com.zalvenix.bermi.mvvm.model.schema.Announcement
import com.zalvenix.bermi.mvvm.model.schema.CategoryCameraPrompt
import com.zalvenix.bermi.mvvm.model.schema.Contact
import com.zalvenix.bermi.mvvm.model.schema.ContentNotification
import com.zalvenix.bermi.mvvm.model.schema.ConvertBermResult
import com.zalvenix.bermi.mvvm.model.schema.EmogiWithdrawSummary
import com.zalvenix.bermi.mvvm.model.schema.ExperimentSetting
import com.zalvenix.bermi.mvvm.model.schema.Hashtag
import com.zalvenix.bermi.mvvm.model.schema.PreFetchResult
import com.zalvenix.bermi.mvvm.model.schema.ProcessingFile
import com.zalvenix.bermi.mvvm.model.schema.SearchResult
import com.zalvenix.bermi.mvvm.model.schema.VerificationCode
import com.zalvenix.bermi.mvvm.pages.search.SearchFilter
import com.zalvenix.bermi.retrofit.request.SocialLoginRequest
import com.zalvenix.bermi.retrofit.schema.BermiUser
import com.zalvenix.bermi.retrofit.schema.ChallengeStatus
import com.zalvenix.bermi.retrofit.schema.CheckInResult
import com.zalvenix.bermi.retrofit.schema.CheckInStatus
import com.zalvenix.bermi.retrofit.schema.ClaimChallenge
import com.zalvenix.bermi.retrofit.schema.ExchangeRate
import com.zalvenix.bermi.retrofit.schema.Friend
import com.zalvenix.bermi.retrofit.schema.Notification
import com.zalvenix.bermi.retrofit.schema.Profile
import com.zalvenix.bermi.retrofit.schema.RewardStatus
import com.zalvenix.bermi.retrofit.schema.Video
import com.zalvenix.bermi.retrofit.schema.WithdrawConfirm

import io.reactivex.Observable

import java.io.File

interface IRepository {
    fun socialLogin(request: SocialLoginRequest): Observable<BermiUser>
    fun updateUserInfo()
    fun initSession(): Observable<Any>
    fun fetchProfile(userId: String?): Observable<Profile>
    fun getUser(): Observable<BermiUser>
    fun isVideoUploadPromoDisplayed(): Observable<Boolean>
    fun markVideoUploadPromoDisplayed(): Observable<Boolean>
    fun hasUploadedFirstVideo(): Observable<Boolean>
    fun setUploadedFirstVideoTrue(): Observable<Boolean>
    /**
     * Pages are addressed by an Int page index, and forceRefresh defaults to false, so callers
     * that omit it get the non-forced path.
     */
    fun fetchUgcNotifications(page: Int, forceRefresh: Boolean = false): Observable<List<Notification>>
    fun saveUgcNotification(notification: Notification): Observable<Boolean>
    fun fetchSystemNotifications(page: Int, forceRefresh: Boolean = false): Observable<List<Notification>>
    fun saveSystemNotification(notification: Notification): Observable<Boolean>
    fun fetchExperimentConfig(): Observable<Map<String, ExperimentSetting>>
    fun fetchAdConfigs(): Observable<List<AdConfig>>
    fun saveInvitedContact(contact: Contact): Observable<Boolean>
    fun removeInvitedContact(contact: Contact): Observable<Boolean>
    fun fetchContacts(): Observable<List<Contact>>
    /**
     * Emits a String rather than a Boolean, so callers receive a value back from the send and not
     * just a success flag.
     */
    fun sendVerificationCode(phone: String): Observable<String>
    fun resetPassword(phone: String, code: String, newPassword: String): Observable<BermiUser>
    fun verifyPasswordRecoveryCode(phone: String, code: String): Observable<VerificationCode>
    fun fetchContentNotifications(page: Int, forceRefresh: Boolean = false): Observable<List<ContentNotification>>
    fun fetchAnnouncements(forceRefresh: Boolean): Observable<List<Announcement>>
    /**
     * Pairs with setLastAnnouncementTimestamp, which takes an announcement id and a Long time,
     * matching the Pair<String, Long> emitted here.
     */
    fun getLastAnnouncementTimestamp(): Observable<Pair<String, Long>>
    fun setLastAnnouncementTimestamp(announcementId: String, time: Long): Observable<Boolean>
    fun checkIn(): Observable<CheckInResult>
    fun getDefaultChallengeStatus(): Observable<ChallengeStatus>
    /**
     * Unlike getDefaultChallengeStatus, this takes a refreshDB flag that the caller must supply
     * explicitly.
     */
    fun getChallengeStatus(refreshDB: Boolean): Observable<ChallengeStatus>
    /**
     * Emits an EmogiWithdrawSummary, which is the argument withdrawEmogi requires, so a withdrawal
     * needs this call first.
     */
    fun tryWithdrawEmogi(amount: Int, emogiType: String): Observable<EmogiWithdrawSummary>
    fun getRewardStatus(): Observable<RewardStatus>
    fun withdrawEmogi(summary: EmogiWithdrawSummary): Observable<WithdrawConfirm>
    fun convertBerm(): Observable<ConvertBermResult>
    fun claimChallengeBonus(challengeType: String): Observable<ClaimChallenge>
    /**
     * Synchronous, unlike getCheckInStatus and getChallengeStatus. These return a value directly
     * instead of a stream, null while nothing is cached.
     */
    val currentCheckInStatus: CheckInStatus?
    val currentChallengeStatus: ChallengeStatus?
    fun getCheckInStatus(forceRefresh: Boolean): Observable<CheckInStatus>
    fun logOut(): Observable<Boolean>

    fun preFetchWhenOpen(): Observable<PreFetchResult>

    /**
     * Both the acting user id and the target user id are passed explicitly; unFollow takes the
     * same pair.
     */
    fun follow(requestUserId: String, targetUserId: String): Observable<Any>
    fun unFollow(requestUserId: String, targetUserId: String): Observable<Any>

    /**
     * strict defaults to true, so callers must pass false explicitly to get the other behaviour.
     */
    fun uploadVideo(info: MediaInfo, coverImageFile: File, strict: Boolean = true): Observable<Any>
    /**
     * Same MediaInfo-to-ProcessingFile shape as ILocalStorageDataSource.compressVideos.
     */
    fun processVideos(mediaInfo: MediaInfo): Observable<ProcessingFile>
    fun deleteFiles(files: List<File>): Observable<Boolean>
    /**
     * Draft fetch, save and delete have the same signatures as the draft methods of
     * IPreferenceDatasource.
     */
    fun fetchVideoDrafts(): Observable<List<VideoDraft>>
    fun saveVideoDraft(draft: VideoDraft): Observable<Boolean>
    fun deleteVideoDraft(draft: VideoDraft): Observable<Boolean>
    fun getExchangeRates(): Observable<Map<String, ExchangeRate>>

    /**
     * By default cacheAwareness is false, forceResetList is true and no request timestamp (in
     * seconds) is sent.
     */
    fun fetchVideos(cacheAwareness: Boolean = false, forceResetList: Boolean =true, requestTimestampInSec: Int? = null): Observable<List<Video>>

    /**
     *search
     */
    fun searchHashtag(tag: String, page: Int): Observable<SearchResult<Hashtag>>
    /**
     * Results are paged by an Int page, and each call emits a SearchResult typed to its kind:
     * Video here, Hashtag and Friend for the other two searches.
     */
    fun searchVideo(filter: SearchFilter, keyword: String, page: Int): Observable<SearchResult<Video>>
    fun searchUsername(keyword: String, page: Int): Observable<SearchResult<Friend>>
    fun getCategoryCameraPrompt(): Observable<Map<String, CategoryCameraPrompt>>

}
