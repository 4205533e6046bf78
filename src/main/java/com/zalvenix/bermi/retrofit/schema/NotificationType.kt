/*
 * Maps the part of a push id before its first underscore to a type. For example, "likedvideo_42"
 * gives LIKED_VIDEO, and unmatched prefixes give UNKNOWN.
 */
package com.zalvenix.bermi.retrofit.schema

enum class NotificationType(val type: String) {
  DAILY_CHECK_IN("dailycheckin"),
  BUDDY_BONUS("buddybonus"),
  FOLLOWED_YOU("followedyou"),
  LIKED_VIDEO("likedvideo"),
  COMMENTED_YOU("commentedyou"),
  LIKED_COMMENT("likedcomment"),
  WELCOME("welcome"),
  UNCLAIMED_CHALLENGE("unclaimedchallenge"),
  REPLIED_YOU("repliedyou"),
  VIDEO_VIEWED("videobeingviewed"),
  VIDEO_UPLOAD_REWARD("videouploadreward"),
  FOLLOWEE_VIDEO("followeevideo"),
  UNKNOWN("");

  companion object {

    @JvmStatic
    fun fromPushId(pushId: String): NotificationType {
      if (pushId.isBlank()) {
        return UNKNOWN
      }
      // split never returns an empty list, so the takeIf always passes. A leading underscore gives
      // the prefix "", which matches UNKNOWN's own type.
      val data = pushId.split("_").takeIf { it.isNotEmpty() } ?: return UNKNOWN
      val type = data.firstOrNull() ?: ""
      values().forEach {
        if (it.type == type) {
          return@fromPushId it
        }
      }
      return UNKNOWN
    }
  }
}
