/*
 * Wraps each call of the service API in an Rx stream that turns a BaseResponse envelope into
 * either its payload or a RemoteApiException. Each public method builds its arguments, mostly from
 * the user hash held by UserSession and install values from AppPreferences. It calls the matching
 * apiService method and composes commonRemoteApiHandler, which first rejects failed responses and
 * normalizes transport errors, then unwraps the data. A few methods add steps after unwrapping:
 * filtering announcements, setting the welcome notification's time, and saving the user after a
 * password reset. The companion keeps one shared instance, and most methods read session values
 * when they are called, so the session must be ready before any call.
 */
package com.zalvenix.bermi.mvvm.model.datasource

import android.util.Log

import com.zalvenix.bermi.common.UserSession
import com.zalvenix.bermi.common.util.AppPreferences
import com.zalvenix.bermi.mvvm.common.media.MediaInfo
import com.zalvenix.bermi.mvvm.exceptions.RemoteApiException
import com.zalvenix.bermi.mvvm.model.requests.GetSystemNotificationRequest
import com.zalvenix.bermi.mvvm.model.requests.UploadVideoRequest
import com.zalvenix.bermi.mvvm.model.requests.WithdrawAttemptRequest
import com.zalvenix.bermi.mvvm.model.schema.AdConfig
import com.zalvenix.bermi.mvvm.model.schema.Announcement
import com.zalvenix.bermi.mvvm.model.schema.AppResources
import com.zalvenix.bermi.mvvm.model.schema.CategoryCameraPrompt
import com.zalvenix.bermi.mvvm.model.schema.ContentNotification
import com.zalvenix.bermi.mvvm.model.schema.ConvertBermResult
import com.zalvenix.bermi.mvvm.model.schema.EmogiWithdrawSummary
import com.zalvenix.bermi.mvvm.model.schema.ExperimentSetting
import com.zalvenix.bermi.mvvm.model.schema.Hashtag
import com.zalvenix.bermi.mvvm.model.schema.SearchResult
import com.zalvenix.bermi.mvvm.model.schema.VerificationCode
import com.zalvenix.bermi.mvvm.pages.search.SearchFilter
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse
import com.zalvenix.bermi.retrofit.request.GetNotificationsRequest
import com.zalvenix.bermi.retrofit.request.GetVideosRequest
import com.zalvenix.bermi.retrofit.request.ProfileRequest
import com.zalvenix.bermi.retrofit.request.SocialLoginRequest
import com.zalvenix.bermi.retrofit.request.UserHashRequest
import com.zalvenix.bermi.retrofit.schema.BermiUser
import com.zalvenix.bermi.retrofit.schema.ChallengeStatus
import com.zalvenix.bermi.retrofit.schema.CheckInResult
import com.zalvenix.bermi.retrofit.schema.CheckInStatus
import com.zalvenix.bermi.retrofit.schema.ClaimChallenge
import com.zalvenix.bermi.retrofit.schema.CommentBlacklist
import com.zalvenix.bermi.retrofit.schema.ExchangeRate
import com.zalvenix.bermi.retrofit.schema.Friend
import com.zalvenix.bermi.retrofit.schema.Notification
import com.zalvenix.bermi.retrofit.schema.NotificationType
import com.zalvenix.bermi.retrofit.schema.Profile
import com.zalvenix.bermi.retrofit.schema.RewardStatus
import com.zalvenix.bermi.retrofit.schema.Video
import com.zalvenix.bermi.retrofit.schema.WithdrawConfirm
import com.zalvenix.bermi.retrofit.service.BermiServiceApi

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import retrofit2.HttpException

/**
 * Holds no state besides the injected apiService; every method returns a new stream and nothing is
 * cached between calls.
 */
class RemoteDataSource(private val apiService: BermiServiceApi) : IRemoteDataSource {

    companion object {
        /**
         * Set once by getInstance and never cleared, so the same object serves the whole process.
         */
        private var instance: RemoteDataSource? = null

        @JvmStatic
        fun getInstance(apiService: BermiServiceApi): RemoteDataSource {
            // Double-checked creation: the outer check skips the lock once the instance exists,
            // and the inner check stops two threads that both saw null from building two objects.
            // The apiService argument is ignored on every call after the first one.
            return instance ?: synchronized(this) {
                instance ?: RemoteDataSource(apiService).also {
                    instance = it
                }
            }
        }
    }

    /**
     * Order matters: the status and exception handling runs before extraction, so a response with
     * status false becomes an error and its data field is never read.
     */
    private fun <T> commonRemoteApiHandler(): ObservableTransformer<BaseResponse<T>, T> {
        return ObservableTransformer { upstream ->
            upstream
                    .compose(handleRemoteApiError())
                    .compose(extractDataFromResponse())
        }
    }

    /**
     * Drops the envelope and emits just its data field, so callers receive T directly.
     */
    private fun <T> extractDataFromResponse(): ObservableTransformer<BaseResponse<T>, T> {
        return ObservableTransformer {
            it.map { it.data }
        }
    }

    /**
     * Works in two stages. First, flatMap turns a delivered response whose status is false into a
     * RemoteApiException built from its error field. Then onErrorResumeNext replaces every error
     * in the stream, including that one, with a RemoteApiException carrying a numeric code.
     */
    private fun <T> handleRemoteApiError(): ObservableTransformer<BaseResponse<T>, BaseResponse<T>> {
        return ObservableTransformer {
            it.flatMap {
                if (it.status) {
                    Observable.just(it)
                } else {
                    Observable.error(RemoteApiException(it.error))
                }
            }.onErrorResumeNext(Function {
                // An existing RemoteApiException passes through unchanged, and any HttpException
                // becomes 500 whatever its real status. ConnectException and UnknownHostException
                // share 2000, SocketTimeoutException gets 2001, and anything else gets 3000 and
                // keeps the original as throwable. For example, a request that times out reaches
                // subscribers as RemoteApiException(2001).
                val remoteApiException = when (it) {
                    is RemoteApiException -> it
                    is HttpException -> {
                        RemoteApiException(500)
                    }
                    is ConnectException -> {
                        RemoteApiException(2000)
                    }
                    is UnknownHostException -> {
                        RemoteApiException(2000)
                    }
                    is SocketTimeoutException -> {
                        RemoteApiException(2001)
                    }
                    else -> {
                        RemoteApiException(3000, throwable = it)
                    }
                }
                // Each converted error is logged under this tag before it is re-emitted, so every
                // failed call leaves one log entry here.
                Log.e("Repository", "RemoteApiException", remoteApiException)
                Observable.error(remoteApiException)
            })
        }
    }

    override fun checkIn(): Observable<CheckInResult> {
        // The user hash is read when checkIn is called, not when the returned stream is
        // subscribed. The same holds for every method that reads UserSession in its body, so a
        // stream built before login keeps the old hash.
        return apiService.checkIn(UserSession.getInstance().userHash)
                .compose(commonRemoteApiHandler())
    }

    override fun claimChallengeBonus(challengeName: String): Observable<ClaimChallenge> {
        return apiService.claimChallengeBonus(UserSession.getInstance().userHash, challengeName)
                .compose(commonRemoteApiHandler())
    }

    override fun convertBerm(): Observable<ConvertBermResult> {
        // Needs both the hash and the bermToken of the session's current user; both are read at
        // call time.
        return apiService.convertBerm(UserSession.getInstance().userHash, UserSession.getInstance().user.bermToken)
                .compose(commonRemoteApiHandler())
    }

    override fun fetchAdConfigs(): Observable<List<AdConfig>> {
        return apiService.fetchAdsConfig()
                .compose(commonRemoteApiHandler())
    }

    /**
     * The payload list is flattened, filtered item by item and collected again. toList emits a
     * single list only after the upstream completes, and it emits an empty list when every
     * announcement is dropped. Errors from the handler skip the filter and reach the subscriber as
     * they are.
     */
    override fun fetchAnnouncements(): Observable<List<Announcement>> {
        return apiService.fetchAnnouncements()
                .compose(commonRemoteApiHandler())
                .flatMapIterable { it }
                // test announcements are kept only when the app id contains "dev"
                .filter { "com.zalvenix.bermi".contains("dev") || !it.announcementId.contains("test") }
                .toList()
                .toObservable()
    }

    override fun fetchAppResources(): Observable<AppResources> {
        return apiService.fetchAppResources()
                .compose(commonRemoteApiHandler())
    }

    override fun fetchCategoryCameraPrompt(): Observable<Map<String, CategoryCameraPrompt>> {
        return apiService.fetchCategoryCameraPrompt()
                .compose(commonRemoteApiHandler())
    }

    override fun fetchChallengeStatus(): Observable<ChallengeStatus> {
        return apiService.getChallengeStatus(UserSession.getInstance().userHash)
                .compose(commonRemoteApiHandler())
    }

    override fun fetchCheckInStatus(): Observable<CheckInStatus> {
        return apiService.getCheckInStatus(UserSession.getInstance().userHash)
                .compose(commonRemoteApiHandler())
    }

    override fun fetchCommentsBlacklist(): Observable<CommentBlacklist> {
        return apiService.getCommentsBlacklist()
                .compose(commonRemoteApiHandler())
    }

    override fun fetchContentNotifications(offset: Int): Observable<List<ContentNotification>> {
        // Page size is fixed at 20 and the caller supplies the offset.
        return apiService.getContentNotifications(offset, 20)
                .compose(commonRemoteApiHandler())
    }

    override fun fetchDefaultChallengeStatus(): Observable<ChallengeStatus> {
        return apiService.fetchDefaultChallengeStatus()
                .compose(commonRemoteApiHandler())
    }

    override fun fetchExchangeRates(): Observable<Map<String, ExchangeRate>> {
        return apiService.fetchExchangeRates()
                .compose(commonRemoteApiHandler())
    }

    override fun fetchExperimentConfig(): Observable<Map<String, ExperimentSetting>> {
        return apiService.fetchExperimentConfig()
                .compose(commonRemoteApiHandler())
    }

    override fun fetchFolloweeIds(): Observable<List<String>> {
        val userHash = UserSession.getInstance().userHash
        return apiService.getFolloweeIds(userHash, 1000, 0)
                .compose(commonRemoteApiHandler())
    }

    override fun fetchLikedCommentIds(): Observable<List<String>> {
        var userHash = UserSession.getInstance().userHash
        return apiService.getLikedCommentIds(userHash, 1000)
                .compose(commonRemoteApiHandler())
    }

    override fun fetchLikedVideoIds(): Observable<List<String>> {
        val userHash = UserSession.getInstance().userHash
        return apiService.getLikedVideoIds(userHash, 1000)
                .compose(commonRemoteApiHandler())
    }

    override fun fetchProfile(userHashId: String?): Observable<Profile> {
        // For example, fetchProfile(null) or fetchProfile("  ") sends localUserHash as both
        // hashes, which requests the current user's own profile. fetchProfile("abc") sends the
        // local hash together with "abc".
        val localUserHash = UserSession.getInstance().userHash
        // when userHashId is blank, return profile of this user
        val remoteUserHash = userHashId.takeUnless {
            it.isNullOrBlank()
        } ?: localUserHash
        val request = ProfileRequest(localUserHash, remoteUserHash)
        return apiService.getUserProfile(request)
                .compose(commonRemoteApiHandler())
    }

    override fun fetchRewardStatus(): Observable<RewardStatus> {
        val userHash = UserSession.getInstance().userHash
        val request = UserHashRequest(userHash)
        return apiService.getRewardStatus(request)
                .compose(commonRemoteApiHandler())
    }

    /**
     * Offset and limit come from the caller here, unlike the UGC and content notification fetches,
     * which fix the page size at 20.
     */
    override fun fetchSystemNotifications(offset: Int, limit: Int): Observable<List<Notification>> {
        val localUserHash = UserSession.getInstance().userHash
        val request = GetSystemNotificationRequest(localUserHash, offset, limit)
        return apiService.getSystemNotifications(request)
                .compose(commonRemoteApiHandler())
                .map {
                    // find stops at the first WELCOME notification, so only that entry takes the
                    // current user's createdAt. The items are changed in place and the same list
                    // is emitted. A page without a welcome entry passes through unchanged.
                    it.find { it.notificationType == NotificationType.WELCOME }?.let {
                        it.createdAt = UserSession.getInstance().user.createdAt
                    }
                    it
                }
    }

    override fun fetchUgcNotifications(offset: Int): Observable<List<Notification>> {
        val userHash = UserSession.getInstance().userHash
        val request = GetNotificationsRequest(userHash, 20, offset)
        return apiService.getUgcNotifications(request)
                .compose(commonRemoteApiHandler())
    }

    override fun fetchVideoCategories(): Observable<List<List<String>>> {
        val userHash = UserSession.getInstance().userHash
        return apiService.getVideoCategories(userHash)
                .compose(commonRemoteApiHandler())
    }

    override fun fetchVideos(doRecommend: Boolean, pushId: Int?): Observable<List<Video>> {

        val request = GetVideosRequest()
                .setUserHash(UserSession.getInstance().userHash)
                .setCampaign(AppPreferences.getInstalledCampaign())
                .setPushId(pushId)
                .setDoRecommend(doRecommend)

        // For example, a stored batch of 3 is sent as the new-user batch, while a value of 100 or
        // more leaves that field unset on the request.
        val batch = AppPreferences.getNewUserVideoBatch()
        if (batch < 100) {
            request.setNewUserBatch(batch)
        }

        return apiService.getVideos(request)
                .compose(commonRemoteApiHandler())
    }

    /**
     * follow and unFollow build the same ProfileRequest (own hash, target hash) and differ only in
     * the endpoint they call.
     */
    override fun follow(targetUserHash: String): Observable<Any> {
        val localUserHash = UserSession.getInstance().userHash
        val request = ProfileRequest(localUserHash, targetUserHash)
        return apiService.follow(request)
                .compose(commonRemoteApiHandler())
    }

    override fun initSession(): Observable<Any> {
        // Sends the session's user hash and device id together, both read at call time.
        return apiService.initSession(
                UserSession.getInstance().userHash,
                UserSession.getInstance().deviceId)
                .compose(commonRemoteApiHandler())
    }

    /**
     * doOnNext runs after the handler, so only a successful reset replaces the stored user through
     * saveUser. A failed reset leaves the session as it was.
     */
    override fun resetPassword(email: String, newPassword: String, uuid: String): Observable<BermiUser> {
        return apiService.resetPassword(email, newPassword, uuid)
                .compose(commonRemoteApiHandler())
                .doOnNext { UserSession.getInstance().saveUser(it) }
    }

    override fun searchHashtag(query: String, offset: Int): Observable<SearchResult<Hashtag>> {
        // The first argument selects hashtag search. The page size of 20 matches the username and
        // video searches.
        return apiService.searchHashtag("hashtag", query, offset, 20)
                .compose(commonRemoteApiHandler())
    }

    override fun searchUsername(query: String, offset: Int): Observable<SearchResult<Friend>> {
        return apiService.searchUsername("username", query, offset, 20)
                .compose(commonRemoteApiHandler())
    }

    override fun searchVideo(searchType: SearchFilter, query: String, offset: Int): Observable<SearchResult<Video>> {
        // The same query string fills two parameters, and the filter's toString() supplies the
        // search type.
        return apiService.searchVideo(searchType.toString(), query, query, offset, 20)
                .compose(commonRemoteApiHandler())
    }

    override fun sendVerificationCode(email: String): Observable<String> {
        return apiService.sendVerification(email)
                .compose(commonRemoteApiHandler())
    }

    override fun socialLogin(request: SocialLoginRequest): Observable<BermiUser> {
        // Mutates the caller's request: the user hash, install source and campaign are written
        // into it before sending. These fields stay set on that object even if the call fails.
        request.setUserHash(UserSession.getInstance().userHash)
                .setInstallSource(AppPreferences.getInstalledSource())
                .setCampaign(AppPreferences.getInstalledCampaign())
        return apiService.socialLoginUsers(request)
                .compose(commonRemoteApiHandler())
    }

    override fun tryWithdrawEmogi(amount: Int, address: String): Observable<EmogiWithdrawSummary> {
        val userHash = UserSession.getInstance().userHash
        // The EmogiWithdrawSummary this emits is the type withdrawEmogi accepts, so a summary from
        // here can be passed straight to that method.
        val request = WithdrawAttemptRequest(userHash, amount, address)
        return apiService.tryWithdrawEmogi(request)
                .compose(commonRemoteApiHandler())
    }

    override fun unFollow(targetUserHash: String): Observable<Any> {
        val localUserHash = UserSession.getInstance().userHash
        val request = ProfileRequest(localUserHash, targetUserHash)
        return apiService.unFollow(request)
                .compose(commonRemoteApiHandler())
    }

    /**
     * fromCallable defers building the upload request until subscription, and subscribeOn runs
     * that build on the io scheduler. If UploadVideoRequest.from throws, the error flows down to
     * commonRemoteApiHandler and becomes code 3000 unless it is one of the mapped types. Every
     * field sent, including the user hash, comes from the built request rather than from
     * UserSession.
     */
    override fun uploadVideo(info: MediaInfo, video: File, isDraft: Boolean): Observable<Any> {
        return Observable
                .fromCallable {
                    UploadVideoRequest.from(info, video)
                }
                .subscribeOn(Schedulers.io())
                .flatMap {
                    apiService.uploadVideo(
                            it.userHash,
                            it.title,
                            it.duration,
                            it.resolution,
                            it.hashtags,
                            it.uploadFrom,
                            it.previewImage,
                            it.video)
                }
                .compose(commonRemoteApiHandler())
    }

    override fun verifyPasswordRecoveryCode(email: String, code: String): Observable<VerificationCode> {
        // Both email and code go unchanged to the service; a wrong code comes back as a
        // RemoteApiException from the handler.
        return apiService.verifyCode(email, code)
                .compose(commonRemoteApiHandler())
    }

    override fun withdrawEmogi(summary: EmogiWithdrawSummary): Observable<WithdrawConfirm> {
        // Sends the summary object as it is, with no fields added from the session, unlike
        // tryWithdrawEmogi, which adds the user hash.
        return apiService.withdrawEmogi(summary)
                .compose(commonRemoteApiHandler())
    }
}
