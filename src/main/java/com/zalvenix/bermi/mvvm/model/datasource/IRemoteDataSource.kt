/*
 * Declares the remote operations the app relies on, and each one returns an RxJava Observable, so
 * callers get a result or an error by subscribing. The contract covers login and session setup,
 * profile and feed loading, notifications, check-in, challenges and rewards, Emogi withdrawal,
 * configuration maps, uploads, following and paged search. Several methods pass one call's output
 * into another. For example, tryWithdrawEmogi returns the EmogiWithdrawSummary that withdrawEmogi
 * takes as its input.
 */
package com.zalvenix.bermi.mvvm.model.datasource

import com.zalvenix.bermi.mvvm.common.media.MediaInfo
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
import com.zalvenix.bermi.retrofit.request.SocialLoginRequest
import com.zalvenix.bermi.retrofit.schema.BermiUser
import com.zalvenix.bermi.retrofit.schema.ChallengeStatus
import com.zalvenix.bermi.retrofit.schema.CheckInResult
import com.zalvenix.bermi.retrofit.schema.CheckInStatus
import com.zalvenix.bermi.retrofit.schema.ClaimChallenge
import com.zalvenix.bermi.retrofit.schema.CommentBlacklist
import com.zalvenix.bermi.retrofit.schema.ExchangeRate
import com.zalvenix.bermi.retrofit.schema.Friend
import com.zalvenix.bermi.retrofit.schema.Notification
import com.zalvenix.bermi.retrofit.schema.Profile
import com.zalvenix.bermi.retrofit.schema.RewardStatus
import com.zalvenix.bermi.retrofit.schema.Video
import com.zalvenix.bermi.retrofit.schema.WithdrawConfirm

import io.reactivex.Observable

import java.io.File

interface IRemoteDataSource {
    fun sendVerificationCode(phoneNumber: String): Observable<String>

    fun resetPassword(
        phoneNumber: String,
        oldPassword: String,
        newPassword: String
    ): Observable<BermiUser>

    fun socialLogin(request: SocialLoginRequest): Observable<BermiUser>

    fun initSession(): Observable<Any>

    /**
     * userId is nullable, and the contract leaves the meaning of a null id to the implementation.
     */
    fun fetchProfile(userId: String?): Observable<Profile>

    /**
     * The followee, liked-comment and liked-video calls return plain id lists rather than full
     * objects, so callers match them against ids they already hold.
     */
    fun fetchFolloweeIds(): Observable<List<String>>

    fun fetchLikedCommentIds(): Observable<List<String>>

    fun fetchLikedVideoIds(): Observable<List<String>>

    /**
     * categoryId is nullable, so a feed request can be made with no category.
     */
    fun fetchVideos(followingOnly: Boolean, categoryId: Int?): Observable<List<Video>>

    fun fetchVideoCategories(): Observable<List<List<String>>>

    // Notifications.
    fun fetchUgcNotifications(offset: Int): Observable<List<Notification>>

    fun fetchSystemNotifications(offset: Int, unreadSize: Int = 20): Observable<List<Notification>>

    /**
     * All three notification fetches page by an integer offset, while the search methods further
     * down page by a page number.
     */
    fun fetchContentNotifications(offset: Int): Observable<List<ContentNotification>>

    // Emogi & Announcement.
    fun withdrawEmogi(summary: EmogiWithdrawSummary): Observable<WithdrawConfirm>

    fun fetchAnnouncements(): Observable<List<Announcement>>

    // Check-In.
    fun checkIn(): Observable<CheckInResult>

    fun fetchCheckInStatus(): Observable<CheckInStatus>

    // Challenge.
    fun fetchDefaultChallengeStatus(): Observable<ChallengeStatus>

    fun fetchChallengeStatus(): Observable<ChallengeStatus>

    fun claimChallengeBonus(definitionId: String): Observable<ClaimChallenge>

    fun fetchRewardStatus(): Observable<RewardStatus>

    fun convertBerm(): Observable<ConvertBermResult>

    /**
     * Exchange rates, experiment settings and camera prompts all come back as maps keyed by a
     * String.
     */
    fun fetchExchangeRates(): Observable<Map<String, ExchangeRate>>

    fun fetchExperimentConfig(): Observable<Map<String, ExperimentSetting>>

    /**
     * uploadVideo takes the clip's MediaInfo along with the File to send, and draft is passed
     * through as given.
     */
    fun uploadVideo(mediaInfo: MediaInfo, video: File, draft: Boolean): Observable<Any>

    fun fetchAdConfigs(): Observable<List<AdConfig>>

    fun fetchCategoryCameraPrompt(): Observable<Map<String, CategoryCameraPrompt>>

    fun fetchCommentsBlacklist(): Observable<CommentBlacklist>

    /**
     * The summary emitted here has the same type withdrawEmogi accepts, which lets the two calls
     * be chained.
     */
    fun tryWithdrawEmogi(germ: Int, paypal: String): Observable<EmogiWithdrawSummary>

    /**
     * follow and unFollow emit Any, so callers can rely only on completion or error, not on a
     * typed payload.
     */
    fun follow(userId: String): Observable<Any>

    fun unFollow(userId: String): Observable<Any>

    fun fetchAppResources(): Observable<AppResources>

    fun verifyPasswordRecoveryCode(account: String, code: String): Observable<VerificationCode>

    /**
     * Each search call returns a SearchResult typed to its item kind (Video, Hashtag or Friend)
     * for the requested page.
     */
    fun searchVideo(filter: SearchFilter, hashtag: String, page: Int): Observable<SearchResult<Video>>

    fun searchHashtag(hashtag: String, page: Int): Observable<SearchResult<Hashtag>>

    fun searchUsername(username: String, page: Int): Observable<SearchResult<Friend>>
}
