/*
 * Turns app interactions into named analytics events and sends each one to two places: an
 * analytics event builder and the TalkingData agent. Each public track method builds an optional
 * property map, often filled by addVideoParams from a Video and a location string, and calls
 * sendEvent. sendEvent picks a device id and a UTC timestamp formatter, then passes the event to
 * sendEventToServer and then to sendTcEvent. Several methods send two events for one action,
 * pairing a specific name with a shared rollup name, or adding a second name for logged-out users.
 * State is only read here, apart from the first-session timestamp: UserSession supplies login
 * state, user hash and device id, and AppPreferences supplies install source and campaign plus the
 * timestamp that trackSessionFirstStart writes and trackSignUpSuccess reads back.
 */
package com.zalvenix.bermi.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.analytics.event.AnalyticsEvent;
import com.android.installreferrer.api.ReferrerDetails;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.timing.SessionTimer;
import com.zalvenix.bermi.retrofit.schema.Comment;
import com.zalvenix.bermi.retrofit.schema.Video;
import com.zalvenix.bermi.retrofit.schema.VideoCategory;
import com.tendcloud.tenddata.TCAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Only static methods and no fields, so nothing is kept between calls: each send re-reads the
 * session and preferences and creates its own formatter and maps.
 */
public class EventTracker {
    /**
     * The number goes under the key day, while trackIntradayCheckInSuccess sends its number under
     * count.
     */
    public static void trackDailyCheckInSuccess(Context context, int days) {
        Map<String, Object> params = new HashMap();
        params.put("day", days);
        sendEvent(context, "daily_check_in_success", params);
    }

    /**
     * The show, claim and dismiss referral events carry no properties, so only the context fields
     * added in sendEvent go with them.
     */
    public static void trackShowReferralPromotion(Context context) {
        sendEvent(context, "show_referral_promotion", null);
    }

    public static void trackClickReferralPromotionClaim(Context context) {
        sendEvent(context, "click_referral_promotion_claim", null);
    }

    public static void trackClickReferralPromotionDismiss(Context context) {
        sendEvent(context, "click_referral_promotion_dismiss", null);
    }

    /**
     * Sends click_home_tab on every call and, only when UserSession reports no login, a second
     * click_home_tab_unregistered event, so a logged-out tap is counted in both series. The
     * upload, notification, profile, search and check-in methods follow the same two-event
     * pattern.
     */
    public static void trackClickHomeTab(Context context) {
        sendEvent(context, "click_home_tab", null);

        if (!UserSession.getInstance().isLoggedIn()) {
            sendEvent(context, "click_home_tab_unregistered", null);
        }
    }

    /**
     * The following and trending tabs send only their own event and have no logged-out variant.
     */
    public static void trackClickFollowingTab(Context context) {
        sendEvent(context, "click_following_tab", null);
    }

    public static void trackClickTrendingTab(Context context) {
        sendEvent(context, "click_trending_tab", null);
    }

    public static void trackClickUploadTab(Context context) {
        sendEvent(context, "click_upload_tab", null);

        if (!UserSession.getInstance().isLoggedIn()) {
            sendEvent(context, "click_upload_tab_unregistered", null);
        }
    }

    public static void trackClickNotificationTab(Context context) {
        sendEvent(context, "click_notification_tab", null);

        if (!UserSession.getInstance().isLoggedIn()) {
            sendEvent(context, "click_notification_tab_unregistered", null);
        }
    }

    public static void trackClickProfileTab(Context context) {
        sendEvent(context, "click_profile_tab", null);

        if (!UserSession.getInstance().isLoggedIn()) {
            sendEvent(context, "click_profile_tab_unregistered", null);
        }
    }

    public static void trackClickSearchTab(Context context) {
        sendEvent(context, "click_search_tab", null);

        if (!UserSession.getInstance().isLoggedIn()) {
            sendEvent(context, "click_search_tab_unregistered", null);
        }
    }

    /**
     * scroll_video carries no video properties, unlike most of the video events in this class.
     */
    public static void trackScrollVideo(Context context) {
        sendEvent(context, "scroll_video", null);
    }

    /**
     * When video is null, addVideoParams adds nothing, so reply_comment then goes out without even
     * the location.
     */
    public static void trackReplyComment(Context context, Video video, String location) {
        Map<String, Object> props = new HashMap<>();
        addVideoParams(props, video, location);
        sendEvent(context, "reply_comment", props);
    }

    /**
     * Sends the network-specific share event and then the rollup; with paypal false the names are
     * click_eth_withdraw_twitter_share and then click_eth_withdraw_any_share. The facebook, native
     * and whatsapp variants below use the same order.
     */
    public static void trackWithdrawTwitterShare(Context context, boolean paypal) {
        sendEvent(context, "click_" + getWithdrawMethodName(paypal) + "_withdraw_twitter_share", null);
        trackWithdrawAnyShare(context, paypal);
    }

    public static void trackWithdrawFacebookShare(Context context, boolean paypal) {
        sendEvent(context, "click_" + getWithdrawMethodName(paypal) + "_withdraw_facebook_share", null);
        trackWithdrawAnyShare(context, paypal);
    }

    public static void trackWithdrawNativeShare(Context context, boolean paypal) {
        sendEvent(context, "click_" + getWithdrawMethodName(paypal) + "_withdraw_native_share", null);
        trackWithdrawAnyShare(context, paypal);
    }

    public static void trackWithdrawWhatsappShare(Context context, boolean paypal) {
        sendEvent(context, "click_" + getWithdrawMethodName(paypal) + "_withdraw_whatsapp_share", null);
        trackWithdrawAnyShare(context, paypal);
    }

    /**
     * Private, so the any-share rollup is sent only together with one of the four specific
     * withdraw share events.
     */
    private static void trackWithdrawAnyShare(Context context, boolean paypal) {
        sendEvent(context, "click_" + getWithdrawMethodName(paypal) + "_withdraw_any_share", null);
    }

    /**
     * For like true the rollup click_any_like_button is sent first and click_like_button second;
     * for false only click_unlike_button is sent, so unlikes never reach the rollup.
     */
    public static void trackLikeToggle(Context context, String location, Video video, boolean like) {
        String tag = "click_unlike_button";
        if (like) {
            tag = "click_like_button";
            trackClickAnyLikeButton(context, location, video);
        }
        Map<String, Object> props = new HashMap<>();
        addVideoParams(props, video, location);
        sendEvent(context, tag, props);
    }

    /**
     * Here the specific double_tap_like is sent first and the rollup second, so
     * click_any_like_button counts both button likes and double-tap likes.
     */
    public static void trackDoubleTapLike(Context context, String location, Video video) {
        Map<String, Object> props = new HashMap<>();
        addVideoParams(props, video, location);
        sendEvent(context, "double_tap_like", props);
        trackClickAnyLikeButton(context, location, video);
    }

    /**
     * Public, so a caller can also send the rollup on its own, without a matching specific like
     * event.
     */
    public static void trackClickAnyLikeButton(Context context, String location, Video video) {
        Map<String, Object> props = new HashMap<>();
        addVideoParams(props, video, location);
        sendEvent(context, "click_any_like_button", props);
    }

    /**
     * Each of the following video events sends the same video property set built by addVideoParams
     * and differs only in its event name.
     */
    public static void trackPauseVideo(Context context, String location, Video video) {
        Map<String, Object> props = new HashMap<>();
        addVideoParams(props, video, location);
        sendEvent(context, "pause_video", props);
    }

    public static void trackLongPressVideo(Context context, Video video, String location) {
        Map<String, Object> props = new HashMap<>();
        addVideoParams(props, video, location);
        sendEvent(context, "long_press_video", props);
    }

    public static void trackClickCommentBoxOnVideo(Context context, Video video, String location) {
        Map<String, Object> props = new HashMap<>();
        addVideoParams(props, video, location);
        sendEvent(context, "click_comment_box_on_video", props);
    }

    public static void trackExpandComments(Context context, Video video, String location) {
        Map<String, Object> props = new HashMap<>();
        addVideoParams(props, video, location);
        sendEvent(context, "expand_comments", props);
    }

    public static void trackClickCommentToReply(Context context, Video video, String location) {
        Map<String, Object> props = new HashMap<>();
        addVideoParams(props, video, location);
        sendEvent(context, "click_comment_to_reply", props);
    }

    public static void trackPostCommentVideoBox(Context context, Video video, String location) {
        Map<String, Object> props = new HashMap<>();
        addVideoParams(props, video, location);
        sendEvent(context, "post_comment_video_box", props);
    }

    /**
     * video_length holds the played duration passed in, not the clip length, which addVideoParams
     * puts under video_total_length. It is put first, and addVideoParams never writes that key, so
     * it is not overwritten.
     */
    public static void trackEndVideo(Context context, String location, Video video, long playDuration) {
        Map<String, Object> props = new HashMap<>();
        props.put("video_length", playDuration);
        addVideoParams(props, video, location);
        sendEvent(context, "end_video", props);
    }

    /**
     * Same payload as trackEndVideo under skip_video; being public, it can also be sent outside
     * the 2000 ms rule in trackVideoWatch.
     */
    public static void trackSkipVideo(Context context, String location, Video video, long playDuration) {
        Map<String, Object> props = new HashMap<>();
        props.put("video_length", playDuration);
        addVideoParams(props, video, location);
        sendEvent(context, "skip_video", props);
    }

    /**
     * Sorts one playback by its played time in milliseconds: a negative value sends nothing, below
     * 2000 sends skip_video and then end_video, and 2000 or more sends end_video only. For example
     * 1500 gives both events, 2000 gives only end_video, and -1 gives none.
     */
    public static void trackVideoWatch(Context context, String location, Video video, long playDuration) {
        if (playDuration < 0) return;

        if (playDuration < 2000) { // < 2sec is regarded as skip
            trackSkipVideo(context, location, video, playDuration);
        }
        // Not in an else branch, so end_video counts every non-negative playback, the skipped ones
        // included.
        trackEndVideo(context, location, video, playDuration);
    }

    /**
     * Fills props in place. A null video leaves the map untouched, so the location is dropped too.
     * A key the caller puts after this call would replace the value set here.
     */
    private static void addVideoParams(Map<String, Object> props, Video video, String location) {
        if (video == null) {
            return;
        }
        // is_self is written only as true, when the video owner's hash equals the current user
        // hash; otherwise the key is left out rather than set to false. A null session hash makes
        // equals return false.
        if (!TextUtils.isEmpty(video.userHash)) {
            String user = UserSession.getInstance().getUserHash();
            if (video.userHash.equals(user)) {
                props.put("is_self", true);
            }
        }
        // Each field is stored as it is, null included; location is the caller's label for the
        // screen.
        props.put("location", location);
        props.put("category", video.categories);
        props.put("video_id", video.id);
        props.put("video_total_length", video.duration);
        props.put("language", video.language);
        props.put("tags", video.tags);
        props.put("trending", video.trending);
        props.put("feed_src", video.feedSource);
        props.put("created_at", video.createdAt);
    }

    /**
     * total_contacts is the count the caller passes in; nothing here checks it against a real
     * list.
     */
    public static void trackListContacts(Context context, int contacts) {
        Map<String, Object> props = new HashMap<>();
        props.put("total_contacts", contacts);
        sendEvent(context, "list_contacts", props);
    }

    /**
     * Game ad display, click and close events carry no properties; close_game_ads sends the same
     * bare event whatever flag the caller passes.
     */
    public static void trackDisplayGameAds(Context context) {
        sendEvent(context, "display_game_ads", null);
    }

    /**
     * start_load_video carries only video properties; the matching load_video below adds
     * load_duration as the caller measured it, with no unit check here.
     */
    public static void trackStartLoadVideo(Context context, String location, Video video) {
        Map<String, Object> props = new HashMap<>();
        addVideoParams(props, video, location);
        sendEvent(context, "start_load_video", props);
    }

    public static void trackLoadVideo(Context context, String location, Video video, long duration) {
        Map<String, Object> props = new HashMap<>();
        props.put("load_duration", duration);
        addVideoParams(props, video, location);
        sendEvent(context, "load_video", props);
    }

    /**
     * A single name for every withdraw page; the method-specific share page events are separate.
     */
    public static void trackLoadAnyWithdrawPage(Context context) {
        sendEvent(context, "load_any_withdraw_page", null);
    }

    /**
     * The payout method is part of the event name: paypal true gives
     * open_paypal_withdraw_share_page, and false gives open_eth_withdraw_share_page.
     */
    public static void trackOpenWithdrawSharePage(Context context, boolean paypal) {
        sendEvent(context, "open_" + getWithdrawMethodName(paypal) + "_withdraw_share_page", null);
    }

    public static void trackWithdrawShareSkip(Context context, boolean paypal) {
        sendEvent(context, "click_" + getWithdrawMethodName(paypal) + "_withdraw_share_skip", null);
    }

    /**
     * Stores the current UTC time in AppPreferences before sending, so trackSignUpSuccess can
     * later report it as first_session_time. The caller's params map is changed in place: it gains
     * the referrer fields when installReferrer is non-null, and always gains install_vendor.
     */
    public static void trackSessionFirstStart(Context context, HashMap<String, Object> params, ReferrerDetails installReferrer) {
        // Milliseconds followed by the literal text 000Z, so the fraction has six digits with the
        // last three always zero and a trailing Z; sendEvent uses the same pattern.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000Z'", Locale.US);
        // Without this the formatter would use the device's time zone while the text still ends in
        // Z.
        sf.setTimeZone(TimeZone.getTimeZone("UTC"));
        AppPreferences.setSessionFirstStartTimestamp(sf.format(new Date()));

        addReferrerParams(params, installReferrer);
        params.put("install_vendor", getInstallerPackageName2(context));
        sendEvent(context, "session_first_start", params);
    }

    /**
     * Sent on every session start with install_vendor only; referrer details go only with the
     * first-start event.
     */
    public static void trackSessionStart(Context context) {
        Map<String, Object> props = new HashMap<>();

        // install_vendor comes from getInstallerPackageName2 and reads none when no installer is
        // known or the lookup fails.
        props.put("install_vendor", getInstallerPackageName2(context));
        sendEvent(context, "session_start", props);
    }

    /**
     * duration is the elapsed milliseconds SessionTimer reports at the moment of this call; this
     * method does not reset the timer.
     */
    public static void trackSessionEnd(Context context) {
        Map<String, Object> props = new HashMap<>();
        props.put("duration", SessionTimer.getInstance().getElapsedMillis());
        sendEvent(context, "session_end", props);
    }

    /**
     * Each ad network's click sends its own event and then click_video_ad; trackClickBannerAd
     * sends no rollup, so banner clicks stay out of click_video_ad.
     */
    public static void trackClickFlurryAd(Context context) {
        sendEvent(context, "click_flurry_ad", null);
        trackClickVideoAd(context);
    }

    public static void trackClickAdmobAd(Context context) {
        sendEvent(context, "click_admob_ad", null);
        trackClickVideoAd(context);
    }

    public static void trackClickAdtimingAd(Context context) {
        sendEvent(context, "click_adtiming_ad", null);
        trackClickVideoAd(context);
    }

    public static void trackClickBannerAd(Context context) {
        sendEvent(context, "click_banner_ad", null);
    }

    public static void trackClickVideoAd(Context context) {
        sendEvent(context, "click_video_ad", null);
    }

    /**
     * query is sent as the caller passes it, null included; the user, video and hashtag variants
     * differ only in event name.
     */
    public static void trackPerformSearchUser(Context context, String query) {
        Map<String, Object> props = new HashMap<>();
        props.put("query", query);
        sendEvent(context, "perform_search_user", props);
    }

    public static void trackPerformSearchVideo(Context context, String query) {
        Map<String, Object> props = new HashMap<>();
        props.put("query", query);
        sendEvent(context, "perform_search_video", props);
    }

    public static void trackPerformSearchHashtag(Context context, String query) {
        Map<String, Object> props = new HashMap<>();
        props.put("query", query);
        sendEvent(context, "perform_search_hashtag", props);
    }


    /**
     * The empty-result events reuse the query key, so a query can be matched with the search that
     * returned nothing.
     */
    public static void trackSearchVideoEmpty(Context context, String query) {
        Map<String, Object> props = new HashMap<>();
        props.put("query", query);
        sendEvent(context, "search_video_empty", props);
    }

    public static void trackSearchUserEmpty(Context context, String query) {
        Map<String, Object> props = new HashMap<>();
        props.put("query", query);
        sendEvent(context, "search_user_empty", props);
    }

    public static void trackSearchHashtagEmpty(Context context, String query) {
        Map<String, Object> props = new HashMap<>();
        props.put("query", query);
        sendEvent(context, "search_hashtag_empty", props);
    }

    public static void trackClickPerformSearch(Context context, String query) {
        Map<String, Object> props = new HashMap<>();
        props.put("query", query);
        sendEvent(context, "click_perform_search", props);
    }

    public static void trackClickSearchEntranceIcon(Context context) {
        sendEvent(context, "click_search_entrance_icon", null);
    }

    public static void trackClickCheckIn(Context context) {
        sendEvent(context, "click_check_in", null);

        if (!UserSession.getInstance().isLoggedIn()) {
            sendEvent(context, "click_check_in_unregistered", null);
        }
    }

    public static void trackClickReportVideo(Context context, Video video, String location) {
        Map<String, Object> props = new HashMap<>();
        addVideoParams(props, video, location);
        sendEvent(context, "click_report_video", props);
    }

    public static void trackExploreClickVideo(Context context, Video video, String location) {
        Map<String, Object> props = new HashMap<>();
        addVideoParams(props, video, location);
        sendEvent(context, "explore_click_video", props);
    }

    /**
     * category must be non-null, since getKey is called on it; the result goes under
     * category_name.
     */
    public static void trackExploreEnterCategory(Context context, VideoCategory category) {
        Map<String, Object> props = new HashMap<>();
        props.put("category_name", category.getKey());
        sendEvent(context, "explore_enter_category", props);
    }

    /**
     * Each ad network's display event is followed by the display_video_ad rollup;
     * trackDisplayBannerAd sends only its own event, as with clicks.
     */
    public static void trackDisplayAdmobAd(Context context) {
        sendEvent(context, "display_admob_ad", null);
        trackDisplayVideoAd(context);
    }

    public static void trackDisplayFlurryAd(Context context) {
        sendEvent(context, "display_flurry_ad", null);
        trackDisplayVideoAd(context);
    }

    public static void trackDisplayApplovinAd(Context context) {
        sendEvent(context, "display_applovin_ad", null);
        trackDisplayVideoAd(context);
    }

    public static void trackDisplayAdtimingAd(Context context) {
        sendEvent(context, "display_adtiming_ad", null);
        trackDisplayVideoAd(context);
    }

    public static void trackDisplayBannerAd(Context context) {
        sendEvent(context, "display_banner_ad", null);
    }

    public static void trackDisplayVideoAd(Context context) {
        sendEvent(context, "display_video_ad", null);
    }

    /**
     * The allow and deny contact-read events carry no properties and are sent from separate
     * methods.
     */
    public static void trackAllowReadContact(Context context) {
        sendEvent(context, "allow_read_contact", null);
    }

    /**
     * Sends the same map twice: once under intraday_check_in_success and once under a name with
     * the count appended, so days 3 also gives intraday_check_in_success_3. Each distinct count
     * creates its own event name.
     */
    public static void trackIntradayCheckInSuccess(Context context, int days) {
        Map<String, Object> props = new HashMap<>();
        props.put("count", days);
        sendEvent(context, "intraday_check_in_success", props);
        sendEvent(context, "intraday_check_in_success_" + days, props);
    }

    public static void trackEnterSearchUserTab(Context context) {
        sendEvent(context, "enter_search_user_tab", null);
    }

    public static void trackEnterSearchVideosTab(Context context) {
        sendEvent(context, "enter_search_videos_tab", null);
    }

    public static void trackEnterSearchHashtagTab(Context context) {
        sendEvent(context, "enter_search_hashtag_tab", null);
    }

    /**
     * Search-result follow, click and visit events carry no properties; only the video result
     * below attaches video data.
     */
    public static void trackSearchFollowUserResult(Context context) {
        sendEvent(context, "search_follow_user_result", null);
    }

    public static void trackSearchClickHashtagResult(Context context) {
        sendEvent(context, "search_click_hashtag_result", null);
    }

    public static void trackSearchVisitUserResult(Context context) {
        sendEvent(context, "search_visit_user_result", null);
    }

    /**
     * The location is fixed to search instead of passed in, so every such click falls under that
     * one label.
     */
    public static void trackSearchClickVideoResult(Context context, Video video) {
        Map<String, Object> props = new HashMap<>();
        addVideoParams(props, video, "search");
        sendEvent(context, "search_click_video_result", props);
    }

    public static void trackLockScreenVisibleToUser(Context context) {
        sendEvent(context, "lock_screen_visible_to_user", null);
    }

    public static void trackClickUploadPromptInExplore(Context context) {
        sendEvent(context, "click_upload_prompt_in_explore", null);
    }

    /**
     * The location is fixed to lockscreen here, in the same way as for search results.
     */
    public static void trackClickLockScreenVideo(Context context, Video video) {
        Map<String, Object> props = new HashMap<>();
        addVideoParams(props, video, "lockscreen");
        sendEvent(context, "click_lock_screen_video", props);
    }

    public static void trackPostComment(Context context, Video video, String location) {
        Map<String, Object> map = new HashMap<>();
        addVideoParams(map, video, location);
        sendEvent(context, "post_comment", map);
    }

    /**
     * comment_id is added after the video properties; addVideoParams never writes that key, so
     * nothing is overwritten. A null video still sends comment_id.
     */
    public static void trackLikeComment(Context context, Video video, int commentId, String loc) {
        Map<String, Object> map = new HashMap<>();

        addVideoParams(map, video, loc);
        map.put("comment_id", commentId);
        sendEvent(context, "like_comment", map);
    }

    /**
     * Login-button events carry no properties; which login path succeeded is not recorded here.
     */
    public static void trackClickFacebookLogin(Context context) {
        sendEvent(context, "click_facebook_login", null);
    }

    public static void trackClickGoogleLogin(Context context) {
        sendEvent(context, "click_google_login", null);
    }

    public static void trackClickSignUpBonus(Context context) {
        sendEvent(context, "click_sign_up_bonus", null);
    }

    /**
     * first_session_time reads back the string stored by trackSessionFirstStart; if that has not
     * run, the value is whatever AppPreferences returns by default.
     */
    public static void trackSignUpSuccess(Context context) {
        Map<String, Object> props = new HashMap<>();

        props.put("first_session_time", AppPreferences.getSessionFirstStartTimestamp());
        sendEvent(context, "sign_up_success", props);
    }

    /**
     * The draft post, delete and profile-entrance events are bare names with no draft details.
     */
    public static void trackClickDraftPostButton(Context context) {
        sendEvent(context, "click_draft_post_button", null);
    }

    public static void trackClickDraftDeleteButton(Context context) {
        sendEvent(context, "click_draft_delete_button", null);
    }

    public static void trackClickProfileDraftEntrance(Context context) {
        sendEvent(context, "click_profile_draft_entrance", null);
    }

    public static void trackClickProfileFromExplore(Context context) {
        sendEvent(context, "click_profile_from_explore", null);
    }

    public static void trackVideoPageClickViewUserProfile(Context context, Video video, String location) {
        Map<String, Object> props = new HashMap<>();
        addVideoParams(props, video, location);
        sendEvent(context, "video_page_click_view_user_profile", props);
    }

    public static void trackClickWalletFaq(Context context) {
        sendEvent(context, "click_wallet_faq", null);
    }

    public static void trackClickContactInviteFirstTime(Context context) {
        sendEvent(context, "click_contact_invite_first_time", null);
    }

    public static void trackClickContactInvite(Context context) {
        sendEvent(context, "click_contact_invite", null);
    }

    public static void trackClickContactShare(Context context) {
        sendEvent(context, "click_contact_share", null);
    }

    public static void trackDenyReadContact(Context context) {
        sendEvent(context, "deny_read_contact", null);
    }

    public static void trackDisplayFirstCheckinDialog(Context context) {
        sendEvent(context, "display_first_checkin_dialog", null);
    }

    public static void trackClickUploadSaveDraft(Context context) {
        sendEvent(context, "click_upload_save_draft", null);
    }


    public static void trackClickGameAds(Context context) {
        sendEvent(context, "click_game_ads", null);
    }

    public static void trackCloseGameAds(Context context, boolean watched) {
        sendEvent(context, "close_game_ads", null);
    }

    public static void trackClickWithdrawAds(Context context) {
        sendEvent(context, "click_withdraw_ads", null);
    }

    public static void trackDisplayWithdrawAds(Context context) {
        sendEvent(context, "display_withdraw_ads", null);
    }

    /**
     * The flag goes under the camelCase key isFullyWatched, while most other keys here are
     * snake_case.
     */
    public static void trackCloseWithdrawAds(Context context, boolean isFullyWatched) {
        Map<String, Object> props = new HashMap<>();
        props.put("isFullyWatched", isFullyWatched);
        sendEvent(context, "close_withdraw_ads", props);
    }

    public static void trackDisplayRewardGoTutorial(Context context) {
        sendEvent(context, "display_reward_go_tutorial", null);
    }

    public static void trackDisplayRewardClaimTutorial(Context context) {
        sendEvent(context, "display_reward_claim_tutorial", null);
    }

    /**
     * Only the location is attached; no video properties go with this event.
     */
    public static void trackClickFinalDailyCheckIn(Context context, String location) {
        Map<String, Object> props = new HashMap<>();
        props.put("location", location);
        sendEvent(context, "click_final_daily_check_in", props);
    }

    public static void trackSwipeRightLeaveProfile(Context context) {
        sendEvent(context, "swipe_right_leave_profile", null);
    }

    /**
     * Leaving a profile sends no properties, while entering one by a left swipe carries the video
     * that was on screen.
     */
    public static void trackSwipeLeftToProfile(Context context, Video video, String location) {
        Map<String, Object> props = new HashMap<>();
        addVideoParams(props, video, location);
        sendEvent(context, "swipe_left_to_profile", props);
    }

    public static void trackOpenOtherProfile(Context context) {
        sendEvent(context, "open_other_profile", null);
    }

    /**
     * Upload-flow steps each send a bare event; the two error events differ from each other only
     * by name.
     */
    public static void trackUploadFlowSelectVideo(Context context) {
        sendEvent(context, "upload_flow_select_video", null);
    }

    public static void trackUploadFlowErrorVideoTooShort(Context context) {
        sendEvent(context, "upload_flow_error_selected_video_too_short", null);
    }

    public static void trackUploadFlowErrorVideoOver15Seconds(Context context) {
        sendEvent(context, "upload_flow_error_selected_video_over_15_seconds", null);
    }

    public static void trackUploadFlowClickNextAfterSelectVideo(Context context) {
        sendEvent(context, "upload_flow_click_next_after_select_video", null);
    }

    public static void trackUploadFlowPostVideoShortCaption(Context context) {
        sendEvent(context, "upload_flow_post_video_short_caption", null);
    }

    public static void trackUploadFlowPostVideo(Context context) {
        sendEvent(context, "upload_flow_post_video", null);
    }

    public static void trackProfileClickWallet(Context context) {
        sendEvent(context, "profile_click_wallet", null);
    }

    public static void trackProfileClickGameCenter(Context context) {
        sendEvent(context, "profile_click_game_center", null);
    }

    public static void trackProfileClickRewardsCenter(Context context) {
        sendEvent(context, "profile_click_rewards_center", null);
    }

    /**
     * Own-profile and other-profile list events mirror each other; the method names read
     * FollowerFollowClick while the event names read follower_list_click_follow.
     */
    public static void trackOwnProfileViewFollowees(Context context) {
        sendEvent(context, "own_profile_view_followees", null);
    }

    public static void trackOwnProfileViewFollowers(Context context) {
        sendEvent(context, "own_profile_view_followers", null);
    }

    public static void trackOwnProfileEditProfile(Context context) {
        sendEvent(context, "own_profile_edit_profile", null);
    }

    public static void trackEditProfileClickEditBio(Context context) {
        sendEvent(context, "edit_profile_click_edit_bio", null);
    }

    public static void trackEditProfileClickChangeProfilePhoto(Context context) {
        sendEvent(context, "edit_profile_click_change_profile_photo", null);
    }

    public static void trackEditProfileSaveBio(Context context) {
        sendEvent(context, "edit_profile_save_bio", null);
    }

    public static void trackEditProfileSaveProfile(Context context) {
        sendEvent(context, "edit_profile_save_profile", null);
    }

    public static void trackOwnProfileSwitchToPostedVideosTab(Context context) {
        sendEvent(context, "own_profile_switch_to_posted_videos_tab", null);
    }

    public static void trackOwnProfileSwitchToLikedVideosTab(Context context) {
        sendEvent(context, "own_profile_switch_to_liked_videos_tab", null);
    }

    public static void trackOwnProfileClickLikedVideo(Context context) {
        sendEvent(context, "own_profile_click_liked_video", null);
    }

    public static void trackOwnProfileClickPostedVideo(Context context) {
        sendEvent(context, "own_profile_click_posted_video", null);
    }

    public static void trackOwnProfileFollowerFollowClick(Context context) {
        sendEvent(context, "own_profile_follower_list_click_follow", null);
    }

    public static void trackOwnProfileFolloweeFollowClick(Context context) {
        sendEvent(context, "own_profile_followee_list_click_follow", null);
    }

    public static void trackOwnProfileFollowerUnfollowClick(Context context) {
        sendEvent(context, "own_profile_follower_list_click_unfollow", null);
    }

    public static void trackOwnProfileFolloweeUnfollowClick(Context context) {
        sendEvent(context, "own_profile_followee_list_click_unfollow", null);
    }

    public static void trackOtherProfileViewFollowees(Context context) {
        sendEvent(context, "other_profile_view_followees", null);
    }

    public static void trackOtherProfileViewFollowers(Context context) {
        sendEvent(context, "other_profile_view_followers", null);
    }

    public static void trackOtherProfileClickFollow(Context context) {
        sendEvent(context, "other_profile_click_follow", null);
    }

    public static void trackOtherProfileClickUnfollow(Context context) {
        sendEvent(context, "other_profile_click_unfollow", null);
    }

    public static void trackOtherProfileSwitchToPostedVideosTab(Context context) {
        sendEvent(context, "other_profile_switch_to_posted_videos_tab", null);
    }

    public static void trackOtherProfileSwitchToLikedVideosTab(Context context) {
        sendEvent(context, "other_profile_switch_to_liked_videos_tab", null);
    }

    public static void trackOtherProfileClickLikedVideo(Context context) {
        sendEvent(context, "other_profile_click_liked_video", null);
    }

    public static void trackOtherProfileClickPostedVideo(Context context) {
        sendEvent(context, "other_profile_click_posted_video", null);
    }

    public static void trackOtherProfileFollowerFollowClick(Context context) {
        sendEvent(context, "other_profile_follower_list_click_follow", null);
    }

    public static void trackOtherProfileFolloweeFollowClick(Context context) {
        sendEvent(context, "other_profile_followee_list_click_follow", null);
    }

    public static void trackOtherProfileFollowerUnfollowClick(Context context) {
        sendEvent(context, "other_profile_follower_list_click_unfollow", null);
    }

    public static void trackOtherProfileFolloweeUnfollowClick(Context context) {
        sendEvent(context, "other_profile_followee_list_click_unfollow", null);
    }

    /**
     * The inappropriate and spam report events carry the reported video's properties; the comment
     * report events below carry only comment_id.
     */
    public static void trackReportInappropriate(Context context, Video video, String location) {
        Map<String, Object> props = new HashMap<>();
        addVideoParams(props, video, location);
        sendEvent(context, "report_inappropriate", props);
    }

    public static void trackReportSpam(Context context, Video video, String location) {
        Map<String, Object> props = new HashMap<>();
        addVideoParams(props, video, location);
        sendEvent(context, "report_spam", props);
    }

    /**
     * The camera exit dialog has separate events for registered and unregistered users; the caller
     * picks which one to send, and no login check is done here.
     */
    public static void trackDisplayCameraExitDialogReg(Context context) {
        sendEvent(context, "display_camera_exit_dialog_reg", null);
    }

    public static void trackClickSaveDraftOnCameraExitDialogReg(Context context) {
        sendEvent(context, "click_save_draft_on_camera_exit_dialog_reg", null);
    }

    public static void trackDisplayCameraExitDialogUnreg(Context context) {
        sendEvent(context, "display_camera_exit_dialog_unreg", null);
    }

    public static void trackClickExitOnCameraExitDialogUnreg(Context context) {
        sendEvent(context, "click_exit_on_camera_exit_dialog_unreg", null);
    }

    /**
     * Tutorial show, dismiss and click events carry no properties, so each step is counted by name
     * alone.
     */
    public static void trackDisplayDoubleTapLikeTutorial(Context context) {
        sendEvent(context, "display_double_tap_like_tutorial", null);
    }

    public static void trackDisplaySwipeUpTutorial(Context context) {
        sendEvent(context, "display_swipe_up_tutorial", null);
    }

    public static void trackShowExploreTutorial(Context context) {
        sendEvent(context, "show_explore_tutorial", null);
    }

    public static void trackDismissExploreTutorial(Context context) {
        sendEvent(context, "dismiss_explore_tutorial", null);
    }

    public static void trackClickExploreTutorial(Context context) {
        sendEvent(context, "click_explore_tutorial", null);
    }

    public static void trackShowFollowTutorial(Context context) {
        sendEvent(context, "show_follow_tutorial", null);
    }

    public static void trackDismissFollowTutorial(Context context) {
        sendEvent(context, "dismiss_follow_tutorial", null);
    }

    public static void trackClickProfileInFollowTutorial(Context context) {
        sendEvent(context, "click_profile_in_follow_tutorial", null);
    }

    public static void trackClickFollowInFollowTutorial(Context context) {
        sendEvent(context, "click_follow_in_follow_tutorial", null);
    }

    public static void trackShowWalletTutorial(Context context) {
        sendEvent(context, "show_wallet_tutorial", null);
    }

    public static void trackDismissWalletTutorial(Context context) {
        sendEvent(context, "dismiss_wallet_tutorial", null);
    }

    public static void trackClickWalletInWalletTutorial(Context context) {
        sendEvent(context, "click_wallet_in_wallet_tutorial", null);
    }

    /**
     * Turning the lock screen on and off are separate events; the resulting setting is not sent.
     */
    public static void trackClickSettingTurnOnLockScreen(Context context) {
        sendEvent(context, "click_setting_turn_on_lock_screen", null);
    }

    public static void trackClickSettingTurnOffLockScreen(Context context) {
        sendEvent(context, "click_setting_turn_off_lock_screen", null);
    }

    /**
     * Account-menu clicks are all bare events named after the menu entry.
     */
    public static void trackClickAccountTelegram(Context context) {
        sendEvent(context, "click_account_telegram", null);
    }

    public static void trackClickAccountInvite(Context context) {
        sendEvent(context, "click_account_invite", null);
    }

    public static void trackClickAccountPrivacy(Context context) {
        sendEvent(context, "click_account_privacy", null);
    }

    public static void trackClickAccountContentGuidelines(Context context) {
        sendEvent(context, "click_account_content_guidelines", null);
    }

    public static void trackClickAccountCashOutHistory(Context context) {
        sendEvent(context, "click_account_cash_out_history", null);
    }

    public static void trackClickAccountHelpCenter(Context context) {
        sendEvent(context, "click_account_help_center", null);
    }

    public static void trackClickAccountSetting(Context context) {
        sendEvent(context, "click_account_setting", null);
    }

    public static void trackClickAccountAboutUs(Context context) {
        sendEvent(context, "click_account_about_us", null);
    }

    public static void trackClickAccountWithdraw(Context context) {
        sendEvent(context, "click_account_withdraw", null);
    }

    public static void trackClickAccountGameCenter(Context context) {
        sendEvent(context, "click_account_game_center", null);
    }

    public static void trackClickAccountLogOut(Context context) {
        sendEvent(context, "click_account_log_out", null);
    }

    public static void trackClickLogin(Context context) {
        sendEvent(context, "click_login", null);
    }

    public static void trackClickLoginTermsPrivacyLink(Context context) {
        sendEvent(context, "click_login_terms_privacy_link", null);
    }

    public static void trackClickLockScreenSetting(Context context) {
        sendEvent(context, "click_lock_screen_setting", null);
    }

    /**
     * The challenge id is appended to the event name, so each id becomes its own event; id 7 gives
     * click_user_challenge_claim_7, and a null id adds the text null through string concatenation.
     */
    public static void trackClickUserChallengeClaim(Context context, String challengeId) {
        sendEvent(context, "click_user_challenge_claim_" + challengeId, null);
    }

    public static void trackDisplayUserChallengeClaim(Context context, String challengeId) {
        sendEvent(context, "display_user_challenge_claim_" + challengeId, null);
    }

    /**
     * Following a user from the video page carries that video's properties under the caller's
     * location.
     */
    public static void trackVideoPageFollowUser(Context context, Video video, String location) {
        Map<String, Object> props = new HashMap<>();
        addVideoParams(props, video, location);
        sendEvent(context, "video_page_follow_user", props);
    }

    public static void trackClickHashtagPageCameraButton(Context context) {
        sendEvent(context, "click_hashtag_page_camera_btn", null);
    }

    /**
     * The store review dialog has display, click and dismiss events; together they show how each
     * dialog showing ended.
     */
    public static void trackClickPlayStoreReviewDialogButton(Context context) {
        sendEvent(context, "click_play_store_review_dialog_button", null);
    }

    public static void trackDisplayPlayStoreReviewDialog(Context context) {
        sendEvent(context, "display_play_store_review_dialog", null);
    }

    public static void trackDismissPlayStoreReviewDialog(Context context) {
        sendEvent(context, "dismiss_play_store_review_dialog", null);
    }

    /**
     * The token is sent as a plain property value with the other context fields.
     */
    public static void trackUpdateFirebaseToken(Context context, String token) {
        Map<String, Object> props = new HashMap<>();
        props.put("token", token);
        sendEvent(context, "update_firebase_token", props);
    }

    /**
     * Received and opened notifications share the id key, so the two events for one notification
     * can be matched.
     */
    public static void trackNotificationReceived(Context context, String id) {
        Map<String, Object> props = new HashMap<>();
        props.put("id", id);
        sendEvent(context, "notification_received", props);
    }

    public static void trackNotificationOpened(Context context, String id) {
        Map<String, Object> props = new HashMap<>();
        props.put("id", id);
        sendEvent(context, "notification_opened", props);
    }

    public static void trackClickConvertSuccessDismiss(Context context) {
        sendEvent(context, "click_convert_success_dismiss", null);
    }

    public static void trackClickNewUserChallenge(Context context) {
        sendEvent(context, "click_new_user_challenge", null);
    }

    /**
     * Sends the specific next-step event and the rollup click_any_withdraw_next_step; the paypal
     * variant below uses the same rollup, so it counts both payout paths.
     */
    public static void trackClickWithdrawNextStep(Context context) {
        sendEvent(context, "click_withdraw_next_step", null);
        sendEvent(context, "click_any_withdraw_next_step", null);
    }

    /**
     * As with next-step: the confirm events from both payout paths feed
     * click_any_withdraw_confirm.
     */
    public static void trackClickWithdrawConfirm(Context context) {
        sendEvent(context, "click_withdraw_confirm", null);
        sendEvent(context, "click_any_withdraw_confirm", null);
    }

    public static void trackClickPaypalWithdrawNextStep(Context context) {
        sendEvent(context, "click_paypal_withdraw_next_step", null);
        sendEvent(context, "click_any_withdraw_next_step", null);
    }

    public static void trackClickPaypalWithdrawConfirm(Context context) {
        sendEvent(context, "click_paypal_withdraw_confirm", null);
        sendEvent(context, "click_any_withdraw_confirm", null);
    }

    public static void trackClickSwitchPaypalAccount(Context context) {
        sendEvent(context, "click_switch_paypal_account", null);
    }

    public static void trackSelectIostWithdraw(Context context) {
        sendEvent(context, "select_iost_withdraw", null);
    }

    public static void trackClickCurrencySwitcher(Context context) {
        sendEvent(context, "click_currency_switcher", null);
    }

    public static void trackClickSignUp(Context context) {
        sendEvent(context, "click_sign_up", null);
    }

    /**
     * Width and height are sent as the caller gives them; no orientation or density is added.
     */
    public static void trackScreenResolution(Context context, int width, int height) {
        Map<String, Object> props = new HashMap<>();
        props.put("width", width);
        props.put("height", height);
        sendEvent(context, "screen_resolution", props);
    }

    /**
     * currency must be non-null; only its code field is sent.
     */
    public static void trackSwitchToCurrency(Context context, Currency currency) {
        Map<String, Object> props = new HashMap<>();
        props.put("currency", currency.code);
        sendEvent(context, "switch_to_currency", props);
    }

    /**
     * Each xp_assign method sends a bare event with no properties.
     */
    public static void trackXpAssignContactListPrompt(Context context) {
        sendEvent(context, "xp_assign_contact_list_prompt", null);
    }

    public static void trackClickInviteAfterRedeem(Context context) {
        sendEvent(context, "click_invite_after_redeem", null);
    }

    public static void trackXpAssignWithdrawAds(Context context) {
        sendEvent(context, "xp_assign_withdraw_ads", null);
    }

    public static void trackXpAssignRewardsOnboarding(Context context) {
        sendEvent(context, "xp_assign_rewards_onboarding", null);
    }

    public static void trackXpAssignLuckyDrawAds(Context context) {
        sendEvent(context, "xp_assign_lucky_draw_ads", null);
    }

    public static void trackXpAssignNativeAdsNone(Context context) {
        sendEvent(context, "xp_assign_native_ads_none", null);
    }

    public static void trackXpAssignNativeAdsReduced(Context context) {
        sendEvent(context, "xp_assign_native_ads_reduced", null);
    }

    public static void trackSuccessfulRedeem(Context context) {
        sendEvent(context, "successful_redeem", null);
    }

    public static void trackLinkPaypalAccountSuccess(Context context) {
        sendEvent(context, "link_paypal_account_success", null);
    }

    public static void trackFirstReferralPageVisit(Context context) {
        sendEvent(context, "first_referral_page_visit", null);
    }

    /**
     * source serves as the location for addVideoParams.
     */
    public static void trackClickShareButton(Context context, String source, Video video) {
        Map<String, Object> map = new HashMap<>();
        addVideoParams(map, video, source);
        sendEvent(context, "click_share_button", map);
    }

    public static void trackDisplayVideoFacebookShareButton(Context context) {
        sendEvent(context, "display_video_facebook_share_button", null);
    }

    /**
     * Referrer fields are added only when installReferrer is non-null; media goes under
     * appsFlyerSource even when it is null.
     */
    public static void trackPlaystoreInstall(Context context, String media, ReferrerDetails installReferrer) {
        Map<String, Object> props = new HashMap<>();
        addReferrerParams(props, installReferrer);
        props.put("appsFlyerSource", media);
        sendEvent(context, "playstore_install_event", props);
    }

    /**
     * My-profile and other-profile shares both feed click_share_any_profile after their own event.
     */
    public static void trackClickShareMyProfile(Context context) {
        sendEvent(context, "click_share_my_profile", null);
        sendEvent(context, "click_share_any_profile", null);
    }

    public static void trackClickShareOtherProfile(Context context) {
        sendEvent(context, "click_share_other_profile", null);
        sendEvent(context, "click_share_any_profile", null);
    }

    /**
     * comment must be non-null; a comment whose id equals Comment.FAKE_COMMENT_ID sends nothing.
     * The three comment methods below apply the same check before they build their maps.
     */
    public static void trackReportCommentInappropriate(Context context, Comment comment) {
        if (comment.commentId == Comment.FAKE_COMMENT_ID) {
            return;
        }
        Map<String, Object> props = new HashMap<>();
        props.put("comment_id", comment.commentId);
        sendEvent(context, "report_comment_inappropriate", props);
    }

    public static void trackReportCommentSpam(Context context, Comment comment) {
        if (comment.commentId == Comment.FAKE_COMMENT_ID) {
            return;
        }
        Map<String, Object> props = new HashMap<>();
        props.put("comment_id", comment.commentId);
        sendEvent(context, "report_comment_spam", props);
    }

    public static void trackClickReportComment(Context context, Comment comment) {
        if (comment.commentId == Comment.FAKE_COMMENT_ID) {
            return;
        }
        Map<String, Object> props = new HashMap<>();
        props.put("comment_id", comment.commentId);
        sendEvent(context, "click_report_comment", props);
    }

    public static void trackClickComment(Context context, Comment comment) {
        if (comment.commentId == Comment.FAKE_COMMENT_ID) {
            return;
        }
        Map<String, Object> props = new HashMap<>();
        props.put("comment_id", comment.commentId);
        sendEvent(context, "click_comment", props);
    }

    /**
     * Overload for HashMap arguments. A literal null resolves here because HashMap is the more
     * specific type, so most events without properties enter through this method. The cast selects
     * the Map overload; without it the call would pick this same method again and recurse without
     * end.
     */
    public static void sendEvent(Context context, String event, HashMap<String, Object> params) {
        sendEvent(context, event, (Map<String, Object>) params);
    }

    /**
     * Entry point for every event. It picks the device id, builds one UTC formatter, and sends to
     * the server builder first and TalkingData second. Each sink formats its own new Date, so the
     * two timestamps for one event can differ slightly. The lint suppression covers the ANDROID_ID
     * read below.
     */
    @SuppressLint("HardwareIds")
    public static void sendEvent(Context context, String event, Map<String, Object> params) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000Z'", Locale.US);
        sf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String deviceId = UserSession.getInstance().getDeviceId();
        // The session's device id comes first; ANDROID_ID is read only when the session has none,
        // and the result is not stored back, so it is read again on each such event.
        if (deviceId == null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        // Send event through the analytics event builder.
        sendEventToServer(context, event, params, deviceId, sf);

        // Send event to TalkingData.
        sendTcEvent(context, event, params, deviceId, sf);
    }

    /**
     * The builder carries fixed context fields: event name, device id, user hash, install source
     * and campaign, an app version string, locale tag, UTC timestamp, SDK level, a manufacturer:
     * model string, network type and login state. Entries from params are then put one by one, and
     * the builder is sent once.
     */
    private static void sendEventToServer(Context context, String event, Map<String, Object> params, String deviceId,
                                          SimpleDateFormat sf) {
        AnalyticsEvent.Builder builder = AnalyticsEvent.create(event, deviceId, UserSession.getInstance().getUserHash(),
                AppPreferences.getInstalledSource(), AppPreferences.getInstalledCampaign(),
                "2.9.0", CommonUtils.getLocaleTag(), sf.format(new Date()),
                String.valueOf(Build.VERSION.SDK_INT),
                String.format("%s: %s", Build.MANUFACTURER, Build.MODEL),
                getNetworkType(context), UserSession.getInstance().isLoggedIn());

        // With no params the base event is sent at once; otherwise entries are copied in HashMap
        // iteration order, which is unspecified, before the single send.
        if (params == null) {
            builder.send();
            return;
        }

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.put(entry.getKey(), entry.getValue());
        }
        builder.send();
    }

    /**
     * Copies params into a fresh map, so the caller's map is not changed here, and then adds the
     * same context fields used for the server event.
     */
    private static void sendTcEvent(Context context, String event, Map<String, Object> params, String deviceId,
                                    SimpleDateFormat sf) {
        Map<String, Object> props = new HashMap<>();

        if (params != null) {
            props.putAll(params);
        }
        // These puts come after putAll, so a caller key with the same name, such as timestamp or
        // device_id, is replaced by the value set here.
        props.put("user_hash", UserSession.getInstance().getUserHash());
        props.put("device_id", deviceId);
        props.put("platform", "android");
        props.put("media_source", AppPreferences.getInstalledSource());
        props.put("campaign", AppPreferences.getInstalledCampaign());
        props.put("version", "2.9.0");
        props.put("timestamp", sf.format(new Date()));

        // The third argument is passed as null; all the data travels in props.
        TCAgent.onEvent(context, event, null, props);
    }

    /**
     * Maps the active network to wifi, data or none. none is returned when there is no active
     * network, for any other transport type, and after a logged exception, for example if the
     * system service comes back null.
     */
    private static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork == null) {
                return "none";
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "data";
            }
        } catch (java.lang.Exception e) {
            CrashLogger.logException(e);
        }
        return "none";
    }

    /**
     * Returns the package name recorded as this app's installer, or none when none is recorded.
     * Any Throwable from the lookup is logged, printed and swallowed, and none is returned, so the
     * session events still go out.
     */
    private static String getInstallerPackageName2(Context context) {
        try {
            String name = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            if (name == null) {
                return "none";
            } else {
                return name;
            }
        } catch (Throwable e) {
            CrashLogger.logException(e);
            e.printStackTrace();
        }
        return "none";
    }

    /**
     * true maps to paypal and false to eth; the withdraw share event names are built from this
     * value.
     */
    private static String getWithdrawMethodName(boolean paypal) {
        if (paypal) return "paypal";
        return "eth";
    }

    /**
     * Adds three install referrer fields in place: the referrer string, and the referrer click
     * time and install begin time in seconds as the details object reports them. A null map or
     * null details leaves everything unchanged.
     */
    private static void addReferrerParams(Map<String, Object> props, ReferrerDetails installReferrer) {
        if (installReferrer == null || props == null) {
            return;
        }
        props.put("referrer", installReferrer.getInstallReferrer());
        props.put("referrerClickSec", installReferrer.getReferrerClickTimestampSeconds());
        props.put("installBeginSec", installReferrer.getInstallBeginTimestampSeconds());
    }
}
