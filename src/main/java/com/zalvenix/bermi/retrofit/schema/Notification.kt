/*
 * Models a notification whose identity is its pushId alone: equality, hashing and the category in
 * group all derive from it. Ordering uses createdAt, so sorting puts the newest first. The
 * companion builds local notifications for an unclaimed challenge or a received
 * NotificationMessage. Each is stamped with the current user's hash and the current time.
 */
package com.zalvenix.bermi.retrofit.schema

import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.UserSession as UserHelper
import com.zalvenix.bermi.util.DateUtils
import com.zalvenix.bermi.base.resource.ResourceProvider
import com.google.gson.annotations.SerializedName
import java.util.Calendar

data class Notification(
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("push_id")
        val pushId: String = "",

        @SerializedName("user_hash")
        val userHash: String,

        @SerializedName("message")
        var message: NotificationMessage? = null,

        @SerializedName("created_at")
        var createdAt: String? = null
): Comparable<Notification> {
    /**
     * Computed once at construction from notificationType, which parses pushId. pushId is a
     * constructor property, so it is already set here.
     */
    val group: Int = when (notificationType) {
        NotificationType.WELCOME -> GROUP_SYSTEM
        NotificationType.DAILY_CHECK_IN -> GROUP_SYSTEM
        NotificationType.BUDDY_BONUS -> GROUP_SYSTEM
        NotificationType.VIDEO_VIEWED -> GROUP_SYSTEM
        NotificationType.VIDEO_UPLOAD_REWARD -> GROUP_SYSTEM
        NotificationType.UNCLAIMED_CHALLENGE -> GROUP_SYSTEM
        NotificationType.FOLLOWED_YOU -> GROUP_UGC
        NotificationType.LIKED_VIDEO -> GROUP_UGC
        NotificationType.LIKED_COMMENT -> GROUP_UGC
        NotificationType.COMMENTED_YOU -> GROUP_UGC
        NotificationType.REPLIED_YOU -> GROUP_UGC
        NotificationType.FOLLOWEE_VIDEO -> GROUP_UGC
        NotificationType.UNKNOWN -> GROUP_UNKOWN
    }

    companion object {
        const val GROUP_SYSTEM = 0
        const val GROUP_UGC = 1
        const val GROUP_UNKOWN = -1

        private const val EMOJI_TADA = "\uD83C\uDF89"
        private const val EMOJI_MONEY = "\uD83D\uDCB0"

        @JvmStatic
        fun fromChallenge(resource: ResourceProvider, challenge: ChallengeDisplayObject): Notification {
            // Keyed by the challenge type's ordinal, so UPLOADVIDEO gives the suffix _2. Repeat
            // reminders for one challenge therefore share a pushId and compare equal.
            val pushId = NotificationType.UNCLAIMED_CHALLENGE.type + "_" + challenge.type.ordinal
            val title = resource.getString(R.string.bermi_reward)
            // The title is also prefixed to the body text.
            val message = (title + " "
                    + resource.getFormattedString(R.string.claim_challenge_toast_message, EMOJI_TADA, challenge.title, EMOJI_MONEY))
            val msgObject = NotificationMessage(id = pushId,
                    title = title,
                    message = message)
            return Notification(pushId = pushId,
                    userHash = UserHelper.getInstance().userHash,
                    message = msgObject,
                    createdAt = DateUtils.formatNow()
            )
        }

        @JvmStatic
        fun fromNotificationMessage(message: NotificationMessage): Notification {
            return Notification(
                    pushId = message.id,
                    userHash = UserHelper.getInstance().userHash,
                    message = message,
                    createdAt = DateUtils.formatNow())
        }
    }

    /**
     * Only pushId counts, so entries with different ids or messages but the same pushId are
     * duplicates, consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Notification

        if (pushId != other.pushId) return false

        return true
    }

    override fun hashCode(): Int {
        return pushId.hashCode()
    }

    val notificationType: NotificationType
        get() = NotificationType.fromPushId(pushId)

    /**
     * True when createdAt is more than one calendar month before now. A missing or unparseable
     * date never expires.
     */
    fun isExpired(): Boolean {
        val d = DateUtils.parseDate(createdAt)
        if (d != null) {
            val c = Calendar.getInstance()
            c.time = d
            val validTime = Calendar.getInstance()
            validTime.add(Calendar.MONTH, -1)
            return c.before(validTime)
        } else return false
    }

    /**
     * Sorts newest first. Dates that fail to parse count as 0 millis, so they fall to the end.
     * Equal pushIds give 0 regardless of time.
     */
    override fun compareTo(other: Notification): Int {
        if (this == other) return 0
        val thisTimeMillis = DateUtils.parseDate(createdAt)?.time ?: 0L
        val otherTimeMillis = DateUtils.parseDate(other.createdAt)?.time ?: 0L
        return if (thisTimeMillis > otherTimeMillis) -1
        else if (thisTimeMillis < otherTimeMillis) 1
        else 0
    }
}
