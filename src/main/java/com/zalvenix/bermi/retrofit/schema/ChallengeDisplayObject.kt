/*
 * Turns a ChallengeType and its server ChallengeObject into display data: a localized title and
 * subtitle, an icon drawable, an analytics name and a server key. The init block sets all five
 * values in one when over the type. Every val must be assigned on every path, so each enum entry
 * needs its own branch or the class will not compile. Strings are resolved through the application
 * context at construction, so later locale changes are not reflected.
 */
package com.zalvenix.bermi.retrofit.schema

import com.zalvenix.bermi.BermiApplication
import com.zalvenix.bermi.R

data class ChallengeDisplayObject(val type: ChallengeType, val challengeObject: ChallengeObject) {
    val title: String
    val subtitle: String
    val iconRes: Int
    /**
     * The tracking name and server key differ per type. For example, CLAIMBUDDY tracks as
     * claim_buddy but sends CLAIM_BUDDY_BONUS.
     */
    val trackingName: String
    val serverKey: String
    init {
        when (type) {
            ChallengeType.INVITEBUDDY -> {
                title = BermiApplication.getApp().getString(R.string.challenge_name_invite_buddy)
                subtitle = BermiApplication.getApp().getString(R.string.challenge_description_invite_buddy)
                iconRes = R.drawable.ic_reward_invite_buddy
                trackingName = "invite_buddy"
                serverKey = "INVITE_BUDDY"
            }
            ChallengeType.CLAIMBUDDY -> {
                title = BermiApplication.getApp().getString(R.string.challenge_name_claim_buddy_activity)
                subtitle = BermiApplication.getApp().getString(R.string.challenge_description_claim_buddy_activity)
                iconRes = R.drawable.ic_reward_claim_buddy
                trackingName = "claim_buddy"
                serverKey = "CLAIM_BUDDY_BONUS"
            }
            ChallengeType.UPLOADPROFILEPHOTO -> {
                title = BermiApplication.getApp().getString(R.string.challenge_name_upload_profile_photo)
                // Only the photo and video subtitles format the bonus amount into their text. The
                // buddy subtitles take no argument.
                subtitle = BermiApplication.getApp().getString(R.string.challenge_description_upload_profile_photo, challengeObject.bonus)
                iconRes = R.drawable.ic_reward_upload_photo
                trackingName = "profile_picture"
                serverKey = "UPLOAD_PROFILE_PICTURE_BONUS"
            }
            ChallengeType.UPLOADVIDEO -> {
                title = BermiApplication.getApp().getString(R.string.challenge_name_upload_video)
                subtitle = BermiApplication.getApp().getString(R.string.challenge_description_upload_video, challengeObject.bonus)
                iconRes = R.drawable.ic_reward_upload_video
                trackingName = "upload_first_video"
                serverKey = "UPLOAD_VIDEO_BONUS"
            }
        }
    }

}
