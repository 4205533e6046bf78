package com.zalvenix.bermi.retrofit.schema

/**
 * Ordinals go into notification push ids, so reordering changes those ids.
 */
enum class ChallengeType {
    // invite buddy
    INVITEBUDDY,
    // claim buddy
    CLAIMBUDDY,
    // upload a video
    UPLOADVIDEO,
    // upload your profile picture
    UPLOADPROFILEPHOTO
}
