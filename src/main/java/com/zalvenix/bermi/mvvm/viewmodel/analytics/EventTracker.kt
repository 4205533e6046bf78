/*
 * Declares the app's analytics events as default methods on top of two abstract sinks, so an
 * implementation only has to supply allDataTrack and appsflyerTrack. Each default builds a fixed
 * snake_case event name and, where it takes parameters, a HashMap of them, then calls one sink. An
 * implementation may override single events to add side effects, as AnalyticsTracker does for
 * upload success.
 */
package com.zalvenix.bermi.mvvm.viewmodel.analytics

interface EventTracker {
    /**
     * This is the general sink, used by every default here except trackAfFirstUpload24hSuccess. A
     * null map means the event has no properties.
     */
    fun allDataTrack(event: String, map: Map<String, Any>? = null)
    /**
     * This sink's map holds only string values, unlike the Any values that allDataTrack accepts.
     */
    fun appsflyerTrack(event: String, map: Map<String, String>? = null)

    fun trackClaimBuddyBonus() {
        allDataTrack("click_user_challenge_claim_buddy_bonus", null)
    }

    fun trackClickFlashOff() {
        allDataTrack("click_flash_off", null)
    }

    fun trackClickCameraTab() {
        allDataTrack("click_camera_tab", null)
    }

    fun trackClickGoProfilePicture() {
        allDataTrack("click_user_challenge_go_profile_picture", null)
    }

    fun trackRewardUploadMoreVideo() {
        allDataTrack("click_reward_upload_more_video", null)
    }

    fun trackPressToRecordVideo() {
        allDataTrack("press_to_record_video", null)
    }

    fun trackDisplaySignUpPromo() {
        allDataTrack("display_sign_up_promo", null)
    }

    fun trackVideoUploadPromoGotIt() {
        allDataTrack("click_video_upload_promo_got_it", null)
    }

    fun trackAfFirstUpload24hSuccess() {
        appsflyerTrack("af_first_upload_24h_success", null)
    }

    fun trackSignUpPromoFacebook() {
        allDataTrack("click_sign_up_promo_facebook", null)
    }

    /**
     * The map is always passed, even when empty. A null notification gives an empty map rather
     * than a null map, and "abc" gives {deeplink=abc}.
     */
    fun trackAppStartNotification(notification: String?) {
        val map = HashMap<String, Any>()
        if (notification != null)
            map["deeplink"] = notification
        allDataTrack("app_start_notification", map)


    }

    fun trackGoInviteBuddy() {
        allDataTrack("click_user_challenge_go_invite_buddy", null)
    }

    /**
     * The hashtag goes in as-is under the "hashtag" key. trackOpenHashtagPage builds the same
     * shape under a different event name.
     */
    fun trackClickHashtagPageVideo(hashtag: String) {
        val map = HashMap<String, Any>()
        map["hashtag"] = hashtag
        allDataTrack("click_hashtag_page_video", map)
    }

    fun trackClickCloseCamera() {
        allDataTrack("click_close_camera", null)
    }

    fun trackOpenHashtagPage(hashtag: String) {
        val map = HashMap<String, Any>()
        map["hashtag"] = hashtag
        allDataTrack("open_hashtag_page", map)
    }

    fun trackSignUpPromoGeneral() {
        allDataTrack("click_sign_up_promo_general", null)
    }

    /**
     * This has the same shape as trackAppStartNotification, including the empty map when deeplink
     * is null, but sends app_start_deeplink.
     */
    fun trackAppStartDeeplink(deeplink: String?) {
        val map = HashMap<String, Any>()
        if (deeplink != null)
            map["deeplink"] = deeplink
        allDataTrack("app_start_deeplink", map)

    }

    fun trackClickFlipToFront() {
        allDataTrack("click_flip_to_front", null)
    }

    /**
     * Sends the failed video's path under video_path. It is the only default here that reports a
     * file path.
     */
    fun trackUploadFlowUploadFail(failedVideoPath: String) {
        val map = HashMap<String, Any>()
        map["video_path"] = failedVideoPath

        allDataTrack("upload_flow_upload_fail", map)
    }

    fun trackClickLibraryTab() {
        allDataTrack("click_library_tab", null)
    }

    fun trackRewardsPageLoaded() {
        allDataTrack("rewards_page_loaded", null)
    }

    fun trackRewardUploadFirstVideo() {
        allDataTrack("click_reward_upload_first_video", null)
    }

    fun trackDailyCheckInOnEarnPage() {
        allDataTrack("click_daily_check_in_on_earn_page", null)
    }

    fun trackClickFlashOn() {
        allDataTrack("click_flash_on", null)
    }

    /**
     * Emits two events in order: click_daily_check_in_on_earn_page first, then
     * click_final_daily_check_in, so a final check-in is also counted as an ordinary one.
     * Overriding trackDailyCheckInOnEarnPage changes this path too.
     */
    fun trackFinalDailyCheckIn() {
        trackDailyCheckInOnEarnPage()
        allDataTrack("click_final_daily_check_in", null)
    }

    fun trackAppStartOrganic() {
        allDataTrack("app_start_organic", null)
    }

    fun trackClaimProfilePicture() {
        allDataTrack("click_user_challenge_claim_profile_picture", null)
    }

    fun trackVideoUploadPromoLearnMore() {
        allDataTrack("click_video_upload_promo_learn_more", null)
    }

    fun trackSignUpPromoGoogle() {
        allDataTrack("click_sign_up_promo_google", null)
    }

    fun trackConfirmDeleteLastVideoSegment() {
        allDataTrack("confirm_delete_last_video_segment", null)
    }

    fun trackInviteOnFollowingTab() {
        allDataTrack("click_invite_on_following_tab", null)
    }

    fun trackGoBuddyBonus() {
        allDataTrack("click_user_challenge_go_buddy_bonus", null)
    }

    fun trackGotoPostVideo() {
        allDataTrack("click_goto_post_video", null)
    }

    fun trackGoUploadFirstVideo() {
        allDataTrack("click_user_challenge_go_upload_first_video", null)
    }

    /**
     * AnalyticsTracker overrides this to also record tutorial completion. The default only sends
     * the event.
     */
    fun trackUploadFlowUploadSuccess() {
        allDataTrack("upload_flow_upload_success", null)
    }

    fun trackFlipToBack() {
        allDataTrack("click_flip_to_back", null)
    }

    fun trackDeleteLastVideoSegment() {
        allDataTrack("click_delete_last_video_segment", null)
    }

    fun trackClaimUploadFirstVideo() {
        allDataTrack("click_user_challenge_claim_upload_first_video", null)
    }

    fun trackSignUpPromoLogIn() {
        allDataTrack("click_sign_up_promo_log_in", null)
    }

    fun trackClaimInviteBuddy() {
        allDataTrack("click_user_challenge_claim_invite_buddy", null)
    }

}
