/*
 * Holds the four optional challenge entries parsed from JSON and wraps each present one in a
 * ChallengeDisplayObject tagged with its ChallengeType. The list and display getters all read the
 * same four fields. The list feeds the completion checks, and the display getters supply what
 * nextUnclaimedChallenge returns.
 */
package com.zalvenix.bermi.retrofit.schema

import com.google.gson.annotations.SerializedName

data class ChallengeStatus (
        // invite buddy
        @SerializedName("INVITE_BUDDY")
        private val inviteBuddy: ChallengeObject?,
        // claim buddy
        @SerializedName("CLAIM_BUDDY_BONUS")
        private val claimBuddyBonus: ChallengeObject?,
        // upload a video
        @SerializedName("UPLOAD_VIDEO_BONUS")
        private val uploadVideoBonus: ChallengeObject?,
        // upload your profile picture
        @SerializedName("UPLOAD_PROFILE_PICTURE_BONUS")
        private val uploadProfilePictureBonus: ChallengeObject?
) {
    /**
     * The order is fixed and may include nulls for challenges missing from the response, so
     * callers here filter them out.
     */
    fun getAllChallengesList() = listOf(inviteBuddy, claimBuddyBonus, uploadVideoBonus, uploadProfilePictureBonus)

    fun getInviteBuddyDisplayObject() = inviteBuddy?.let {
        ChallengeDisplayObject(ChallengeType.INVITEBUDDY, it) }

    fun getClaimBuddyDisplayObject() = claimBuddyBonus?.let {
        ChallengeDisplayObject(ChallengeType.CLAIMBUDDY, it) }

    val uploadVideoDisplayObject get() = uploadVideoBonus?.let {
        ChallengeDisplayObject(ChallengeType.UPLOADVIDEO, it) }

    val uploadPhotoDisplayObject get() = uploadProfilePictureBonus?.let {
        ChallengeDisplayObject(ChallengeType.UPLOADPROFILEPHOTO, it) }

    /**
     * Checks in a fixed priority order (profile picture, video, invite, claim buddy) and returns
     * the first one waiting to be claimed. The !! holds because that field was just seen non-null.
     * Returns null if none waits.
     */
    fun nextUnclaimedChallenge(): ChallengeDisplayObject? {
        uploadProfilePictureBonus?.let {
            if (it.isWaitingToClaim) {
                return uploadPhotoDisplayObject!!
            }
        }
        uploadVideoBonus?.let {
            if (it.isWaitingToClaim) return uploadVideoDisplayObject!!
        }
        inviteBuddy?.let {
            if (it.isWaitingToClaim) return getInviteBuddyDisplayObject()!!
        }
        claimBuddyBonus?.let {
            if (it.isWaitingToClaim) return getClaimBuddyDisplayObject()!!
        }
        return null
    }

    /**
     * Absent challenges are skipped, so this is also true when all four are null.
     */
    fun isAllChallengesComplete(): Boolean {
        return getAllChallengesList().filterNotNull().all { it.isComplete }
    }

    fun unfinishedChallengeCount() = getAllChallengesList().filterNotNull().count { it.isUnfinished }
}
