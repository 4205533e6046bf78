/*
 * Declares the app's HTTP endpoints for Retrofit, which builds an implementation where each method
 * maps to a path relative to the configured base URL and returns an RxJava Observable of
 * BaseResponse wrapping the typed payload. Form methods send @Field values url-encoded, @Body
 * methods send an object through the configured converter, @Query values go into the URL, and
 * uploadVideo sends multipart parts. No request is made until the Observable is subscribed.
 * Withdrawals run in two steps: a try call returns a quote, and a confirm call sends parts of that
 * quote back.
 */
package com.zalvenix.bermi.retrofit.service;

import com.zalvenix.bermi.common.InviteLinkManager.ReferralLinkRequest;
import com.zalvenix.bermi.mvvm.model.requests.GetSystemNotificationRequest;
import com.zalvenix.bermi.mvvm.model.requests.WithdrawAttemptRequest;
import com.zalvenix.bermi.mvvm.model.schema.AdConfig;
import com.zalvenix.bermi.mvvm.model.schema.Announcement;
import com.zalvenix.bermi.mvvm.model.schema.AppResources;
import com.zalvenix.bermi.mvvm.model.schema.CategoryCameraPrompt;
import com.zalvenix.bermi.mvvm.model.schema.ContentNotification;
import com.zalvenix.bermi.mvvm.model.schema.ConvertBermResult;
import com.zalvenix.bermi.mvvm.model.schema.EmogiWithdrawSummary;
import com.zalvenix.bermi.mvvm.model.schema.ExperimentSetting;
import com.zalvenix.bermi.mvvm.model.schema.Hashtag;
import com.zalvenix.bermi.mvvm.model.schema.SearchResult;
import com.zalvenix.bermi.mvvm.model.schema.VerificationCode;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.baseresponse.MakeCommentResponse;
import com.zalvenix.bermi.retrofit.baseresponse.PaypalInfoResponse;
import com.zalvenix.bermi.retrofit.request.EditProfileRequest;
import com.zalvenix.bermi.retrofit.request.GetFollowingVideosRequest;
import com.zalvenix.bermi.retrofit.request.GetFriendRequest;
import com.zalvenix.bermi.retrofit.request.GetMyVideosRequest;
import com.zalvenix.bermi.retrofit.request.GetNotificationsRequest;
import com.zalvenix.bermi.retrofit.request.GetSpecificVideosRequest;
import com.zalvenix.bermi.retrofit.request.GetVideosRequest;
import com.zalvenix.bermi.retrofit.request.LikeRequest;
import com.zalvenix.bermi.retrofit.request.LoginRequest;
import com.zalvenix.bermi.retrofit.request.MakeCommentRequest;
import com.zalvenix.bermi.retrofit.request.ProfileRequest;
import com.zalvenix.bermi.retrofit.request.ReferralRequest;
import com.zalvenix.bermi.retrofit.request.RegisterRequest;
import com.zalvenix.bermi.retrofit.request.RemoveVideoRequest;
import com.zalvenix.bermi.retrofit.request.ReplyCommentRequest;
import com.zalvenix.bermi.retrofit.request.ReportVideoRequest;
import com.zalvenix.bermi.retrofit.request.SocialLoginRequest;
import com.zalvenix.bermi.retrofit.request.UserHashRequest;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.retrofit.schema.BermiUser;
import com.zalvenix.bermi.retrofit.schema.ChallengeStatus;
import com.zalvenix.bermi.retrofit.schema.CheckInResult;
import com.zalvenix.bermi.retrofit.schema.CheckInStatus;
import com.zalvenix.bermi.retrofit.schema.ClaimChallenge;
import com.zalvenix.bermi.retrofit.schema.Comment;
import com.zalvenix.bermi.retrofit.schema.CommentBlacklist;
import com.zalvenix.bermi.retrofit.schema.CommentReply;
import com.zalvenix.bermi.retrofit.schema.EthMinimumFee;
import com.zalvenix.bermi.retrofit.schema.ExchangeRate;
import com.zalvenix.bermi.retrofit.schema.FloatingVideoComment;
import com.zalvenix.bermi.retrofit.schema.ForceUpdate;
import com.zalvenix.bermi.retrofit.schema.Friend;
import com.zalvenix.bermi.retrofit.schema.Notification;
import com.zalvenix.bermi.retrofit.schema.Profile;
import com.zalvenix.bermi.retrofit.schema.RewardStatus;
import com.zalvenix.bermi.retrofit.schema.Token;
import com.zalvenix.bermi.retrofit.schema.TokenHistoryWrapper;
import com.zalvenix.bermi.retrofit.schema.Video;
import com.zalvenix.bermi.retrofit.schema.VideoComment;
import com.zalvenix.bermi.retrofit.schema.VideoCommentReply;
import com.zalvenix.bermi.retrofit.schema.WithDrawAttempt;
import com.zalvenix.bermi.retrofit.schema.WithdrawConfirm;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface BermiServiceApi {

  @FormUrlEncoded
  @POST("user_check_in")
  Observable<BaseResponse<CheckInResult>> checkIn(@Field("user_hash") String userHash);

  @POST("claim_referral")
  Observable<BaseResponse<Token>> claimReferral(@Body ReferralRequest referralRequest);

  @FormUrlEncoded
  @POST("claim_challenge_bonus")
  Observable<BaseResponse<ClaimChallenge>> claimChallengeBonus(@Field("user_hash") String userHash,
                                                      @Field("challenge_name") String challengeName);

  /**
   * The int is formatted with toString, so an amount of 150 is sent as berm_amount=150; being
   * primitive, it can never be left out.
   */
  @FormUrlEncoded
  @POST("convert_berm")
  Observable<BaseResponse<ConvertBermResult>> convertBerm(@Field("user_hash") String userHash,
                                                 @Field("berm_amount") int bermAmount);

  @POST("edit_user_profile")
  Observable<BaseResponse<Profile>> editProfile(@Body EditProfileRequest request);

  @GET("get_ads_config")
  Observable<BaseResponse<List<AdConfig>>> fetchAdsConfig();

  @GET("get_announcements")
  Observable<BaseResponse<List<Announcement>>> fetchAnnouncements();

  @GET("get_app_resource")
  Observable<BaseResponse<AppResources>> fetchAppResources();

  /**
   * The map keys are whatever strings the server uses; each value is deserialized as a
   * CategoryCameraPrompt.
   */
  @GET("get_category_camera_entrance_resource")
  Observable<BaseResponse<Map<String, CategoryCameraPrompt>>> fetchCategoryCameraPrompt();

  @GET("get_default_user_challenge_status")
  Observable<BaseResponse<ChallengeStatus>> fetchDefaultChallengeStatus();

  /**
   * Rates come back keyed by server-chosen strings, each value parsed as an ExchangeRate.
   */
  @GET("get_exchange_rates")
  Observable<BaseResponse<Map<String, ExchangeRate>>> fetchExchangeRates();

  @GET("get_abtest")
  Observable<BaseResponse<Map<String, ExperimentSetting>>> fetchExperimentConfig();

  /**
   * Deprecated form-field variant of the same get_balance path; passing a String selects this
   * overload, while a UserHashRequest selects the JSON-body one below.
   */
  @Deprecated
  @FormUrlEncoded
  @POST("get_balance")
  Observable<BaseResponse<Balance>> getBalance(@Field("user_hash") String userHash);

  /**
   * Same path and Balance payload as the deprecated overload, but the user hash travels inside a
   * JSON body.
   */
  @POST("get_balance")
  Observable<BaseResponse<Balance>> getBalance(@Body UserHashRequest userHash);

  /**
   * Pages backward by id: only comments with ids below maxIdExcluded are asked for, and a null
   * maxIdExcluded leaves the field out. Each page is a VideoComment that can be merged with
   * appendNewVideoComment.
   */
  @FormUrlEncoded
  @POST("get_comments_for_video")
  Observable<BaseResponse<VideoComment>> getOlderVideoComments(@Field("user_hash") String userHash,
                                                      @Field("video_id") int videoId,
                                                      @Field("max_id_excluded") Integer maxIdExcluded);

  /**
   * Counterpart of getOlderVideoComments on the reversed path, using min_id_excluded; a null
   * minIdExcluded is likewise left out of the form.
   */
  @FormUrlEncoded
  @POST("get_comments_for_video_reversed")
  Observable<BaseResponse<VideoComment>> getNewerVideoComments(@Field("user_hash") String userHash,
                                                      @Field("video_id") int videoId,
                                                      @Field("min_id_excluded") Integer minIdExcluded);

  @FormUrlEncoded
  @POST("get_comment_by_id")
  Observable<BaseResponse<Comment>> getCommentById(@Field("user_hash") String userHash,
                                          @Field("comment_id") int commentId);

  @GET("get_comments_blacklist")
  Observable<BaseResponse<CommentBlacklist>> getCommentsBlacklist();

  /**
   * page is always sent, but a null pullNumber drops pull_number, so page 2 with null sends only
   * page=2 in the query string.
   */
  @GET("get_content_notifications")
  Observable<BaseResponse<List<ContentNotification>>> getContentNotifications(@Query("page") int page,
                                                                     @Query("pull_number") Integer pullNumber);

  /**
   * A null pageNumber omits page_number from the URL; videoId is primitive and always present.
   */
  @GET("get_floating_comments")
  Observable<BaseResponse<FloatingVideoComment>> getFloatingComments(@Query("video_id") int videoId,
                                                            @Query("page_number") Integer pageNumber);

  /**
   * Both paging values are primitive ints, so they are always in the query string, even when zero.
   */
  @GET("get_followee_ids")
  Observable<BaseResponse<List<String>>> getFolloweeIds(@Query("requester_user_hash") String userHash,
                                               @Query("pull_number") int pullNumber,
                                               @Query("page") int page);

  /**
   * Shares GetFriendRequest with getFollowers; only the path decides whether followees or
   * followers come back.
   */
  @POST("get_followee")
  Observable<BaseResponse<List<Friend>>> getFollowees(@Body GetFriendRequest request);

  @GET("get_force_update_version")
  Observable<BaseResponse<ForceUpdate>> getForceUpdate();

  @POST("get_follower")
  Observable<BaseResponse<List<Friend>>> getFollowers(@Body GetFriendRequest request);

  /**
   * This, getSpecificVideos and getVideos all post to get_videos, so the JSON body, built from a
   * different request class in each, is the only thing that tells the feeds apart.
   */
  @POST("get_videos")
  Observable<BaseResponse<List<Video>>> getFollowingVideos(@Body GetFollowingVideosRequest
                                                      followingVideosRequest);

  /**
   * Ids come back as strings, not numbers, even though comment ids are sent as ints elsewhere in
   * this interface.
   */
  @GET("get_liked_comment_ids")
  Observable<BaseResponse<List<String>>> getLikedCommentIds(@Query("user_hash") String userHash,
                                                   @Query("pull_number") int pullNumber);

  /**
   * Two separate hashes are sent: requester_user_hash for the caller and user_hash for the profile
   * whose likes are listed.
   */
  @GET("get_liked_videos")
  Observable<BaseResponse<List<Video>>> getLikedVideo(@Query("requester_user_hash") String requesterUserHash,
                                             @Query("user_hash") String visitingUserHash,
                                             @Query("pull_number") int pullNumber,
                                             @Query("page") int page);

  @GET("get_liked_video_ids")
  Observable<BaseResponse<List<String>>> getLikedVideoIds(@Query("user_hash") String userHash,
                                                 @Query("pull_number") int pullNumber);

  /**
   * A POST with no parameters at all; the fee estimate is returned as an EthMinimumFee.
   */
  @POST("get_fee_estimate")
  Observable<BaseResponse<EthMinimumFee>> getMinimunWithdrawAmount();

  @POST("user_get_videos")
  Observable<BaseResponse<List<Video>>> getMyVideos(@Body GetMyVideosRequest
                                               getMyVideosRequest);

  /**
   * Returns the same PaypalInfoResponse type as connectPaypalAccount, which sends a code along
   * with the user hash.
   */
  @FormUrlEncoded
  @POST("get_user_paypal_info")
  Observable<BaseResponse<PaypalInfoResponse>> getPaypalInfo(@Field("user_hash") String userHash);

  @FormUrlEncoded
  @POST("get_user_challenge_status")
  Observable<BaseResponse<ChallengeStatus>> getChallengeStatus(@Field("user_hash") String userHash);

  @FormUrlEncoded
  @POST("get_user_daily_task_status")
  Observable<BaseResponse<CheckInStatus>> getCheckInStatus(@Field("user_hash") String userHash);

  /**
   * Page-numbered replies returned as a VideoCommentReply, whose pages can be merged with
   * appendNewCommentReply; a null pageNumber omits page_number.
   */
  @FormUrlEncoded
  @POST("get_ranked_comment_replies")
  Observable<BaseResponse<VideoCommentReply>> getRankedReplies(@Field("user_hash") String userHash,
                                                      @Field("comment_id") int commentId,
                                                      @Field("page_number") Integer pageNumber);

  /**
   * Returns a CommentReply and takes no paging parameter, unlike getRankedReplies.
   */
  @FormUrlEncoded
  @POST("get_replies_for_comment")
  Observable<BaseResponse<CommentReply>> getReplies(@Field("user_hash") String userHash,
                                           @Field("comment_id") int commentId);

  @POST("get_reward_details")
  Observable<BaseResponse<RewardStatus>> getRewardStatus(@Body UserHashRequest userHashRequest);

  @POST("get_videos")
  Observable<BaseResponse<List<Video>>> getSpecificVideos(@Body GetSpecificVideosRequest request);

  @POST("get_system_notifications")
  Observable<BaseResponse<List<Notification>>> getSystemNotifications(@Body GetSystemNotificationRequest request);

  /**
   * The wrapper holds history entries of the TokenHistory type, which WithDrawHistory implements.
   */
  @GET("get_cash_out_history")
  Observable<BaseResponse<TokenHistoryWrapper>> getTokenHistories(@Query("user_hash") String
                                                             userHash);

  /**
   * Paged by page number rather than by id bounds, but returns the same VideoComment type as the
   * id-paged comment calls.
   */
  @FormUrlEncoded
  @POST("get_top_comments")
  Observable<BaseResponse<VideoComment>> getTopComments(@Field("user_hash") String userHash,
                                               @Field("video_id") int videoId,
                                               @Field("page_number") Integer pageNumber);

  @POST("get_user_notifications")
  Observable<BaseResponse<List<Notification>>> getUgcNotifications(@Body GetNotificationsRequest
                                                              notificationsRequest);

  /**
   * Resolves an invite code to the inviting user's hash, returned as a plain string payload.
   */
  @FormUrlEncoded
  @POST("get_user_hash_with_invite_code")
  Observable<BaseResponse<String>> getUserHashFromInviteCode(@Field("invite_code") String inviteCode,
                                                    @Field("requester_user_hash") String requesterUserHash);

  @POST("get_user_profile")
  Observable<BaseResponse<Profile>> getUserProfile(@Body ProfileRequest profileRequest);

  @POST("get_videos")
  Observable<BaseResponse<List<Video>>> getVideos(@Body GetVideosRequest getVideosRequest);

  /**
   * The payload is a list of string lists, so each inner list is one group of category strings.
   */
  @GET("get_video_categories")
  Observable<BaseResponse<List<List<String>>>> getVideoCategories(@Query("user_hash") String userHash);

  /**
   * The payload is typed as Object, so Gson reads it into generic maps, lists, strings or numbers
   * instead of a schema class.
   */
  @FormUrlEncoded
  @POST("init_user_resource")
  Observable<BaseResponse<Object>> initSession(@Field("user_hash") String userHash,
                                      @Field("device_id") String deviceId);

  @POST("edit_video_like")
  Observable<BaseResponse<String>> likeVideo(@Body LikeRequest likeRequest);

  /**
   * The action string is sent as given.
   */
  @FormUrlEncoded
  @POST("add_token_by_rule")
  Observable<BaseResponse<Token>> addToken(@Field("user_hash") String userHash,
                                  @Field("action") String action);

  /**
   * Paired with unLikeVideoComment, which takes the same two fields on a different path.
   */
  @FormUrlEncoded
  @POST("like_video_comment")
  Observable<BaseResponse<Object>> likeVideoComment(@Field("user_hash") String userHash,
                                           @Field("comment_id") int commentId);

  /**
   * Password login, social login and registration all return a BermiUser payload.
   */
  @POST("login_user")
  Observable<BaseResponse<BermiUser>> loginUsers(@Body LoginRequest user);

  @POST("login_user_media")
  Observable<BaseResponse<BermiUser>> socialLoginUsers(@Body SocialLoginRequest user);

  /**
   * A top-level comment returns a MakeCommentResponse, while replyVideoComment returns the created
   * Comment itself.
   */
  @POST("add_video_comment")
  Observable<BaseResponse<MakeCommentResponse>> makeComment(@Body MakeCommentRequest makeCommentRequest);

  @POST("put_referral_link")
  Observable<BaseResponse<String>> putReferralShortLink(@Body ReferralLinkRequest referralLinkShortRequest);

  @POST("put_users")
  Observable<BaseResponse<BermiUser>> registerUsers(@Body RegisterRequest user);

  @POST("remove_user_video")
  Observable<BaseResponse<Object>> removeVideo(@Body RemoveVideoRequest removeVideoRequest);

  @POST("reply_video_comment")
  Observable<BaseResponse<Comment>> replyVideoComment(@Body ReplyCommentRequest replyCommentRequest);

  @POST("report_video")
  Observable<BaseResponse<Object>> reportVideo(@Body ReportVideoRequest reportVideoRequest);

  /**
   * The new password travels url-encoded in the form body together with the email and verify_uuid.
   */
  @FormUrlEncoded
  @POST("reset_password")
  Observable<BaseResponse<BermiUser>> resetPassword(@Field("email") String email,
                                           @Field("password") String password,
                                           @Field("verify_uuid") String uuid);

  @FormUrlEncoded
  @POST("report_comment")
  Observable<BaseResponse<String>> reportComment(@Field("user_hash") String userHash,
                                        @Field("comment_id") int commentId,
                                        @Field("reported_reason") String reason);

  /**
   * This, searchTitle and searchUsername share the search path and differ only in the query key
   * and result type; with a search type t, tag "cats", a null page and a pull number of 20, the
   * query is search_type=t&hashtag=cats&pull_number=20, in parameter order.
   */
  @GET("search")
  Observable<BaseResponse<SearchResult<Hashtag>>> searchHashtag(@Query("search_type") String searchType,
                                                       @Query("hashtag") String hashtag,
                                                       @Query("page") Integer pageNumber,
                                                       @Query("pull_number") Integer pullNumber);

  /**
   * The result type is SearchResult of Object, so each item is read into generic Gson structures.
   */
  @GET("search")
  Observable<BaseResponse<SearchResult<Object>>> searchTitle(@Query("search_type") String searchType,
                                                    @Query("title") String titleName,
                                                    @Query("page") Integer pageNumber,
                                                    @Query("pull_number") Integer pullNumber);

  @GET("search")
  Observable<BaseResponse<SearchResult<Friend>>> searchUsername(@Query("search_type") String searchType,
                                                       @Query("username") String username,
                                                       @Query("page") Integer pageNumber,
                                                       @Query("pull_number") Integer pullNumber);

  /**
   * Sends both title and hashtag; either can be null, and a null one is dropped from the query.
   */
  @GET("search_video")
  Observable<BaseResponse<SearchResult<Video>>> searchVideo(@Query("search_type") String searchType,
                                                   @Query("title") String titleName,
                                                   @Query("hashtag") String hashtag,
                                                   @Query("page") Integer page,
                                                   @Query("pull_number") Integer pullNumber);

  @FormUrlEncoded
  @POST("send_verification_code")
  Observable<BaseResponse<String>> sendVerification(@Field("email") String email);

  @FormUrlEncoded
  @POST("user_connect_paypal_account")
  Observable<BaseResponse<PaypalInfoResponse>> connectPaypalAccount(@Field("user_hash") String user_hash,
                                                           @Field("code") String code);

  /**
   * follow, unFollow and getUserProfile all take a ProfileRequest body, so the path alone decides
   * the action.
   */
  @POST("follow")
  Observable<BaseResponse<Object>> follow(@Body ProfileRequest profileRequest);

  @Multipart
  @POST("user_upload_video")
  Observable<BaseResponse<Object>> uploadVideo(@Part("user_hash") RequestBody userHash,
                                      @Part("title") RequestBody title,
                                      @Part("duration") long duration,
                                      @Part("resolution") RequestBody resolution,
                                      @Part("tags") RequestBody tags,
                                      @Part("upload_from") RequestBody uploadFrom,
                                      @Part MultipartBody.Part videoFile,
                                      @Part MultipartBody.Part coverFile);

  @FormUrlEncoded
  @POST("verify_sent_code")
  Observable<BaseResponse<VerificationCode>> verifyCode(@Field("email") String email,
                                               @Field("code") String code);

  /**
   * Registers the Firebase token for one user hash and device id pair.
   */
  @FormUrlEncoded
  @POST("add_firebase_token")
  Observable<BaseResponse<String>> updateFirebaseToken(@Field("user_hash") String userHash,
                                              @Field("device_id") String deviceId,
                                              @Field("firebase_token") String firebaseToken);

  @POST("unfollow")
  Observable<BaseResponse<Object>> unFollow(@Body ProfileRequest profileRequest);

  @FormUrlEncoded
  @POST("unlike_video_comment")
  Observable<BaseResponse<Object>> unLikeVideoComment(@Field("user_hash") String userHash,
                                             @Field("comment_id") int commentId);

  /**
   * usdAmount is formatted with Double.toString, so 25 is sent as "25.0" and 0.0005 as "5.0E-4".
   * The reply is a WithDrawAttempt quote that confirmWithdrawETH draws on.
   */
  @FormUrlEncoded
  @POST("user_try_withdraw_eth")
  Observable<BaseResponse<WithDrawAttempt>> tryWithdrawETH(@Field("user_hash") String userHash,
                                                  @Field("amount_usd") double usdAmount,
                                                  @Field("destination") String destinationAddress);

  /**
   * Sends the quote back: try_withdraw_at and destination match WithDrawAttempt's tryWithdrawAt
   * and ethAddress fields. The net amounts are Strings, so the caller chooses their text form,
   * while amount_usd is a double formatted with Double.toString.
   */
  @FormUrlEncoded
  @POST("user_confirm_withdraw_eth")
  Observable<BaseResponse<WithdrawConfirm>> confirmWithdrawETH(@Field("user_hash") String userHash,
                                                      @Field("try_withdraw_at") String createTime,
                                                      @Field("amount_usd") double usdAmount,
                                                      @Field("net_amount_usd") String netUsdAmount,
                                                      @Field("net_amount_eth") String netEthAmount,
                                                      @Field("destination") String destinationAddress);

  /**
   * The PayPal try sends no destination field, only the user hash and the USD amount.
   */
  @FormUrlEncoded
  @POST("user_try_withdraw_paypal")
  Observable<BaseResponse<WithDrawAttempt>> tryWithdrawPaypal(@Field("user_hash") String userHash,
                                                     @Field("amount_usd") double usdAmount);

  /**
   * Like the ETH confirm, but without net_amount_eth or destination.
   */
  @FormUrlEncoded
  @POST("user_confirm_withdraw_paypal")
  Observable<BaseResponse<WithdrawConfirm>> confirmWithdrawPaypal(@Field("user_hash") String userHash,
                                                         @Field("try_withdraw_at") String createTime,
                                                         @Field("amount_usd") double usdAmount,
                                                         @Field("net_amount_usd") String netUsdAmount);

  /**
   * The emoji try returns an EmogiWithdrawSummary, which is also the body type that withdrawEmogi
   * takes.
   */
  @POST("user_try_withdraw_emoji")
  Observable<BaseResponse<EmogiWithdrawSummary>> tryWithdrawEmogi(@Body WithdrawAttemptRequest request);

  /**
   * Takes the summary from tryWithdrawEmogi as its JSON body, so the quote can be passed straight
   * back.
   */
  @POST("user_confirm_withdraw_emoji")
  Observable<BaseResponse<WithdrawConfirm>> withdrawEmogi(@Body EmogiWithdrawSummary request);


}
