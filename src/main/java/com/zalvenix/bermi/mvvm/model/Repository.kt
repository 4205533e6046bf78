/*
 * Implements IRepository by choosing, call by call, which of the five sources answers and how
 * their Observables combine. Many calls pass straight to one source. Cached reads try memory first
 * and fall back to the server through switchIfEmpty, and a force flag skips memory. Some server
 * results are saved on success and replaced by a stored copy on error through onErrorResumeNext.
 * zip joins sources whose results are needed together. Saves made inside doOnNext are subscribed
 * on the spot and their results are not awaited. Sign-in and profile results are written to
 * UserSession.
 */
package com.zalvenix.bermi.mvvm.model

import com.zalvenix.bermi.common.UserSession
import com.zalvenix.bermi.common.util.AppPreferences
import com.zalvenix.bermi.common.util.CrashLogger
import com.zalvenix.bermi.mvvm.common.media.MediaInfo
import com.zalvenix.bermi.mvvm.common.media.VideoDraft
import com.zalvenix.bermi.mvvm.model.datasource.IDeviceContentDataSource
import com.zalvenix.bermi.mvvm.model.datasource.ILocalStorageDataSource
import com.zalvenix.bermi.mvvm.model.datasource.IMemoryDataSource
import com.zalvenix.bermi.mvvm.model.datasource.IPreferenceDatasource
import com.zalvenix.bermi.mvvm.model.datasource.IRemoteDataSource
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
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function8
import java.io.File

/**
 * The IRepository over the app's data sources: remote API, memory cache, preferences, local files
 * and device contents.
 */
class Repository(
    private val remote: IRemoteDataSource,
    private val memory: IMemoryDataSource,
    private val preference: IPreferenceDatasource,
    private val localStorage: ILocalStorageDataSource,
    private val deviceContent: IDeviceContentDataSource
) : IRepository {

    /**
     * The user is saved into UserSession as each result passes, before the subscriber receives it.
     */
    override fun socialLogin(request: SocialLoginRequest): Observable<BermiUser> =
        remote.socialLogin(request)
            .doOnNext { UserSession.getInstance().saveUser(it) }

    override fun updateUserInfo() {
        // Passes a null id to remote.fetchProfile and writes the answer into UserSession; errors
        // are only logged. The subscription is not kept, so the call cannot be cancelled.
        fetchProfile(null)
            .subscribe({ UserSession.getInstance().updateProfile(it) }, { CrashLogger.logException(it) })
    }

    override fun initSession(): Observable<Any> = remote.initSession()

    override fun fetchProfile(userId: String?): Observable<Profile> = remote.fetchProfile(userId)

    /**
     * fromCallable reads the session when the Observable is subscribed, not when getUser is
     * called, so each subscriber gets the user current at that moment.
     */
    override fun getUser(): Observable<BermiUser> =
        Observable.fromCallable { UserSession.getInstance().user }

    override fun isVideoUploadPromoDisplayed(): Observable<Boolean> = preference.isVideoUploadPromoDisplayed()

    override fun markVideoUploadPromoDisplayed(): Observable<Boolean> = preference.markVideoUploadPromoDisplayed()

    override fun hasUploadedFirstVideo(): Observable<Boolean> = preference.hasUploadedFirstVideo()

    override fun setUploadedFirstVideoTrue(): Observable<Boolean> = preference.setUploadedFirstVideoTrue()

    /**
     * The first page (or a forced refresh) merges the locally stored notifications afresh; later
     * pages merge what is left of them. Merged or expired entries leave the stored set.
     */
    override fun fetchUgcNotifications(page: Int, forceRefresh: Boolean): Observable<List<Notification>> =
        remote.fetchUgcNotifications(page).flatMap { remoteList ->
            val removeFromLocal: (Set<Notification>) -> Unit = { preference.removeUgcNotifications(it).subscribe() }
            // Page 0 or a forced refresh loads the stored notifications and hands them to the
            // merge; later pages hand null. removeFromLocal subscribes each removal at once,
            // without waiting for it.
            if (page == 0 || forceRefresh) {
                preference.fetchUgcNotifications()
                    .flatMap { memory.mergeUgcNotifications(it, remoteList, removeFromLocal) }
            } else {
                memory.mergeUgcNotifications(null, remoteList, removeFromLocal)
            }
        }

    override fun saveUgcNotification(notification: Notification): Observable<Boolean> =
        preference.saveUgcNotification(notification)

    override fun fetchSystemNotifications(page: Int, forceRefresh: Boolean): Observable<List<Notification>> =
        remote.fetchSystemNotifications(page)
            .flatMap { memory.specialHandlingForWelcomNotification(page, it.toMutableList(), NOTIFICATIONS_PER_PAGE) }
            .flatMap { remoteList ->
                val removeFromLocal: (Set<Notification>) -> Unit = { preference.removeSystemNotifications(it).subscribe() }
                // Same split as the UGC notifications, except that the remote page first passes
                // through memory's welcome handling with a page size of 20, and removals go to the
                // stored system notifications.
                if (page == 0 || forceRefresh) {
                    preference.fetchSystemNotifications()
                        .flatMap { memory.mergeSystemNotifications(it, remoteList, removeFromLocal) }
                } else {
                    memory.mergeSystemNotifications(null, remoteList, removeFromLocal)
                }
            }

    override fun saveSystemNotification(notification: Notification): Observable<Boolean> =
        preference.saveSystemNotification(notification)

    /**
     * The server's setting is stored; when the server cannot be reached the stored one is used.
     */
    override fun fetchExperimentConfig(): Observable<Map<String, ExperimentSetting>> =
        remote.fetchExperimentConfig()
            .doOnNext { preference.saveExperimentConfig(it).subscribe() }
            .onErrorResumeNext(preference.fetchExperimentConfig())

    /**
     * A successful list is written to both memory and preferences. On error, the memory copy is
     * used, and when memory is empty, the preferences copy. The fallback Observables are built at
     * assembly but subscribed only when the error occurs.
     */
    override fun fetchAdConfigs(): Observable<List<AdConfig>> =
        remote.fetchAdConfigs()
            .doOnNext {
                memory.saveAdConfigs(it).subscribe()
                preference.saveAdConfigs(it).subscribe()
            }
            .onErrorResumeNext(memory.fetchAdConfigs().switchIfEmpty(preference.fetchAdConfigs()))

    /**
     * Invited contacts live in preferences. fetchContacts sets isInvited on the device contacts in
     * place by set membership, so the marking depends on Contact equality. zip waits for both
     * sources before it emits.
     */
    override fun saveInvitedContact(contact: Contact): Observable<Boolean> = preference.saveInvitedContact(contact)

    override fun removeInvitedContact(contact: Contact): Observable<Boolean> = preference.removeInvitedContact(contact)

    /**
     * The phone's contacts, each marked whether it was invited before.
     */
    override fun fetchContacts(): Observable<List<Contact>> =
        Observable.zip(deviceContent.fetchContacts(), preference.fetchInvitedContacts(),
            BiFunction { contacts: List<Contact>, invited: Set<Contact> ->
                contacts.onEach { it.isInvited = invited.contains(it) }
            })

    override fun sendVerificationCode(phone: String): Observable<String> = remote.sendVerificationCode(phone)

    override fun resetPassword(phone: String, code: String, newPassword: String): Observable<BermiUser> =
        remote.resetPassword(phone, code, newPassword)

    override fun verifyPasswordRecoveryCode(phone: String, code: String): Observable<VerificationCode> =
        remote.verifyPasswordRecoveryCode(phone, code)

    /**
     * Pages are kept in memory; a forced refresh drops every kept page first.
     */
    override fun fetchContentNotifications(page: Int, forceRefresh: Boolean): Observable<List<ContentNotification>> {
        // Each page fetched from the server is saved to memory, and what the save emits becomes
        // the result.
        val fromRemote = remote.fetchContentNotifications(page)
            .flatMap { memory.saveContentNotifications(page, it) }
        if (forceRefresh) {
            // The cache is cleared when this method is called, before anyone subscribes, even if
            // the returned Observable is never subscribed.
            memory.clearContentNotifications()
            return fromRemote
        }
        // Example: if page 2 is in memory, it is emitted without a server call; if memory emits
        // nothing for it, the server is asked and the page is stored.
        return memory.fetchContentNotifications(page).switchIfEmpty(fromRemote)
    }

    override fun fetchAnnouncements(forceRefresh: Boolean): Observable<List<Announcement>> {
        val fromRemote = remote.fetchAnnouncements()
            .doOnNext { memory.saveAnnouncements(it).subscribe() }
        // Same cache-first pattern, but here the save is a side subscription and the server's own
        // list is emitted.
        return if (forceRefresh) fromRemote else memory.fetchAnnouncements().switchIfEmpty(fromRemote)
    }

    override fun getLastAnnouncementTimestamp(): Observable<Pair<String, Long>> = preference.getLastAnnouncementTimestamp()

    override fun setLastAnnouncementTimestamp(announcementId: String, time: Long): Observable<Boolean> =
        preference.setLastAnnouncementTimestamp(announcementId, time)

    override fun checkIn(): Observable<CheckInResult> = remote.checkIn()

    override fun getDefaultChallengeStatus(): Observable<ChallengeStatus> = remote.fetchDefaultChallengeStatus()

    override fun getChallengeStatus(refreshDB: Boolean): Observable<ChallengeStatus> {
        val fromRemote = remote.fetchChallengeStatus()
            .doOnNext { memory.saveChallengeStatus(it).subscribe() }
        // refreshDB true skips memory. The fetched status still replaces the cached one, which
        // currentChallengeStatus reads.
        return if (refreshDB) fromRemote else memory.getChallengeStatus().switchIfEmpty(fromRemote)
    }

    override fun tryWithdrawEmogi(amount: Int, emogiType: String): Observable<EmogiWithdrawSummary> =
        remote.tryWithdrawEmogi(amount, emogiType)

    override fun getRewardStatus(): Observable<RewardStatus> = remote.fetchRewardStatus()

    override fun withdrawEmogi(summary: EmogiWithdrawSummary): Observable<WithdrawConfirm> = remote.withdrawEmogi(summary)

    override fun convertBerm(): Observable<ConvertBermResult> = remote.convertBerm()

    /**
     * The answer carries the new challenge status, which replaces the cached one.
     */
    override fun claimChallengeBonus(challengeType: String): Observable<ClaimChallenge> =
        remote.claimChallengeBonus(challengeType)
            .doOnNext { claim -> claim.challengeStatus?.let { memory.saveChallengeStatus(it).subscribe() } }

    /**
     * Blocks the calling thread until memory emits or completes. The result is null when memory
     * has no status.
     */
    override val currentCheckInStatus: CheckInStatus?
        get() = memory.getCheckInStatus().blockingIterable().firstOrNull()

    override val currentChallengeStatus: ChallengeStatus?
        get() = memory.getChallengeStatus().blockingIterable().firstOrNull()

    override fun getCheckInStatus(forceRefresh: Boolean): Observable<CheckInStatus> {
        val fromRemote = remote.fetchCheckInStatus()
            .doOnNext { memory.saveCheckInStatus(it).subscribe() }
        // Same cache-first pattern as challenge status; a forced refresh goes to the server and
        // overwrites memory.
        return if (forceRefresh) fromRemote else memory.getCheckInStatus().switchIfEmpty(fromRemote)
    }

    /**
     * Waits for both sources to log out, and is true only when both report true.
     */
    override fun logOut(): Observable<Boolean> =
        Observable.zip(memory.logOut(), preference.logOut(), BiFunction { a: Boolean, b: Boolean -> a && b })

    /**
     * What the app loads when it opens, fetched together; any failure fails the whole result.
     */
    override fun preFetchWhenOpen(): Observable<PreFetchResult> =
        Observable.zip(
            remote.fetchLikedVideoIds(),
            remote.fetchLikedCommentIds(),
            remote.fetchVideoCategories(),
            remote.fetchFolloweeIds(),
            remote.initSession(),
            remote.fetchCommentsBlacklist(),
            remote.fetchExchangeRates(),
            remote.fetchAppResources(),
            Function8(::PreFetchResult)
        )

    /**
     * userHash is sent to the server and keys the local followee list.
     */
    override fun follow(requestUserId: String, targetUserId: String): Observable<Any> =
        remote.follow(requestUserId)
            .doOnNext { AppPreferences.addFolloweeUserHash(requestUserId) }

    /**
     * Like follow above, only requestUserId is sent, and the local followee list changes only
     * after the server answers.
     */
    override fun unFollow(requestUserId: String, targetUserId: String): Observable<Any> =
        remote.unFollow(requestUserId)
            .doOnNext { AppPreferences.removeFolloweeUserHash(requestUserId) }

    override fun uploadVideo(info: MediaInfo, coverImageFile: File, strict: Boolean): Observable<Any> =
        remote.uploadVideo(info, coverImageFile, strict)

    /**
     * Trims first when the media has a valid clip range, then compresses.
     */
    override fun processVideos(mediaInfo: MediaInfo): Observable<ProcessingFile> =
        (if (mediaInfo.isClipRangeValid()) localStorage.trimVideo(mediaInfo) else Observable.just(mediaInfo))
            .flatMap { localStorage.compressVideos(it) }

    override fun deleteFiles(files: List<File>): Observable<Boolean> = localStorage.deleteFiles(files)

    /**
     * Camera and trimmer drafts in one list.
     */
    override fun fetchVideoDrafts(): Observable<List<VideoDraft>> =
        preference.fetchVideoDrafts()
            .concatMapIterable { it }
            .toList()
            .toObservable()

    /**
     * Drafts saved here are read back by fetchVideoDrafts, which flattens every list preferences
     * emit and emits the single combined list once that source completes.
     */
    override fun saveVideoDraft(draft: VideoDraft): Observable<Boolean> = preference.saveVideoDraft(draft)

    /**
     * Forgets the draft and deletes its folder.
     */
    override fun deleteVideoDraft(draft: VideoDraft): Observable<Boolean> =
        Observable.zip(preference.deleteVideoDraft(draft), localStorage.deleteVideoDraft(draft),
            BiFunction { a: Boolean, b: Boolean -> a && b })

    /**
     * Always asks the server; preFetchWhenOpen fetches the same rates in its zip.
     */
    override fun getExchangeRates(): Observable<Map<String, ExchangeRate>> = remote.fetchExchangeRates()

    override fun fetchVideos(cacheAwareness: Boolean, forceResetList: Boolean, requestTimestampInSec: Int?): Observable<List<Video>> =
        remote.fetchVideos(forceResetList, requestTimestampInSec)

    /**
     * The page number is passed through unchanged; none of the three searches is cached.
     */
    override fun searchHashtag(tag: String, page: Int): Observable<SearchResult<Hashtag>> = remote.searchHashtag(tag, page)

    override fun searchVideo(filter: SearchFilter, keyword: String, page: Int): Observable<SearchResult<Video>> =
        remote.searchVideo(filter, keyword, page)

    override fun searchUsername(keyword: String, page: Int): Observable<SearchResult<Friend>> =
        remote.searchUsername(keyword, page)

    /**
     * Kept in memory once loaded; the stored copy stands in when the server cannot be reached.
     */
    override fun getCategoryCameraPrompt(): Observable<Map<String, CategoryCameraPrompt>> =
        memory.getCategoryCameraPrompt().switchIfEmpty(
            remote.fetchCategoryCameraPrompt()
                .doOnNext {
                    // Both caches are filled, so a later call is answered from memory. A server
                    // error falls back to preferences only, because memory was already found
                    // empty.
                    memory.saveCategoryCameraPrompt(it).subscribe()
                    preference.saveCategoryCameraPrompt(it).subscribe()
                }
                .onErrorResumeNext(preference.getCategoryCameraPrompt())
        )

    companion object {
        // Page size handed to the welcome handling in fetchSystemNotifications.
        private const val NOTIFICATIONS_PER_PAGE = 20
    }
}
