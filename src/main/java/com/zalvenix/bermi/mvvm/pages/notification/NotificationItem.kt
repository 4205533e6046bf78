/*
 * Renders one notification as a RecyclerView list row. onBindViewHolder first clears whatever a
 * recycled holder still shows and stops if the notification has no message. Otherwise it picks a
 * set of bind helpers by notification type to fill the avatar, the styled message text, the video
 * preview and the follow button. The message helpers build a SpannableString of the localized
 * text, three spaces and a relative timestamp; styleTimestamp greys and shrinks the timestamp, and
 * a title or username may be made clickable. Missing data is logged through reportError rather
 * than thrown, and isDataEqual and hashOf add the follow state to the notification's own equality.
 */
package com.zalvenix.bermi.mvvm.pages.notification

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.BaseItem
import com.zalvenix.bermi.common.util.CommonUtils
import com.zalvenix.bermi.common.util.CrashLogger
import com.zalvenix.bermi.adapters.DebouncedClickListener
import com.zalvenix.bermi.adapters.SpanClickMovementMethod
import com.zalvenix.bermi.util.DateUtils
import com.zalvenix.bermi.social.LinkStyles
import com.zalvenix.bermi.social.ListenerSpan
import com.zalvenix.bermi.common.collections.setDebouncedClickListener
import com.zalvenix.bermi.retrofit.schema.Notification
import com.zalvenix.bermi.retrofit.schema.NotificationMessage
import com.zalvenix.bermi.retrofit.schema.NotificationType
import com.zalvenix.bermi.retrofit.schema.Profile
import kotlinx.android.synthetic.main.stub_notification.view.*
import java.util.Objects

/**
 * Controls the view of a list item for notification items
 */
class NotificationItem(notification: Notification, internal val listener: Listener) :
    BaseItem<NotificationItem.NotificationViewHolder, Notification>(notification, R.layout.stub_notification),
    DatedItem {

    /**
     * The holder has no fields of its own, so the binders reach the stub_notification views
     * through synthetic properties on itemView.
     */
    override fun wrapViewHolder(view: View): NotificationViewHolder {
        return NotificationViewHolder(view)
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        // Must run before any binder, because a recycled holder can still show the previous item's
        // avatar, preview, button or click handlers.
        resetViews(holder)

        val message = data.message
        // With no message the row stays in its reset state, with no text and no row click
        // listener.
        if (message == null) {
            return
        }

        // Display based on NotificationType
        when (data.notificationType) {
            // This is the only branch that binds the follow button.
            NotificationType.FOLLOWED_YOU -> {
                bindAvatar(holder, message)
                bindUsernameMessage(holder, message)
                bindActionButton(holder, message)
            }
            NotificationType.LIKED_VIDEO,
            NotificationType.COMMENTED_YOU,
            NotificationType.REPLIED_YOU -> {
                bindAvatar(holder, message)
                bindUsernameMessage(holder, message)
                bindVideoPreview(holder, message)
            }
            NotificationType.LIKED_COMMENT -> {
                bindAvatar(holder, message)
                bindUsernameMessage(holder, message)
            }
            // System-style notifications show the launcher icon as the avatar and plain text with
            // no clickable username.
            NotificationType.WELCOME -> {
                showPlaceholderAvatar(holder)
                bindMessage(holder, message)
            }
            NotificationType.UNCLAIMED_CHALLENGE -> {
                showPlaceholderAvatar(holder)
                bindTitledMessage(holder, message)
            }
            NotificationType.VIDEO_VIEWED,
            NotificationType.VIDEO_UPLOAD_REWARD -> {
                showPlaceholderAvatar(holder)
                bindMessage(holder, message)
                bindVideoPreview(holder, message)
            }
            // These types show the placeholder avatar but still get a clickable username when the
            // message carries a profile.
            NotificationType.DAILY_CHECK_IN,
            NotificationType.BUDDY_BONUS -> {
                showPlaceholderAvatar(holder)
                bindUsernameMessage(holder, message)
            }
            NotificationType.FOLLOWEE_VIDEO -> {
                bindAvatar(holder, message)
                bindUsernameMessage(holder, message)
                bindVideoPreview(holder, message)
            }
            // Leave items of unknown type empty and without a click handler
            NotificationType.UNKNOWN -> return
        }

        // Notify the listener when the item is clicked
        holder.itemView.setDebouncedClickListener {
            // adapterPosition is read when the click happens, not at bind time, so it reflects
            // moves since binding and can be RecyclerView.NO_POSITION once the holder is detached.
            listener.onItemClick(holder.adapterPosition, data)
        }
    }

    /**
     * Refresh the views of the item view in the RecyclerView to remove previous values
     */
    private fun resetViews(holder: RecyclerView.ViewHolder) {
        val view = holder.itemView

        with(view) {
            setOnClickListener(null)
            // Removes the row click from the previous binding; onBindViewHolder sets it again only
            // for known types that have a message.
            isClickable = false

            with(avatarView) {
                setProfileURL("")
                // Drops any rounding applied to the avatar in an earlier binding.
                hierarchy.roundingParams = null
                setOnClickListener(null)
                isClickable = false
            }

            messageView.apply {
                text = ""
            }

            // The preview and the button start hidden, and only a binder that has the needed data
            // makes them visible again.
            previewView.apply {
                visibility = View.GONE
            }

            actionBtn.apply {
                visibility = View.GONE
            }
        }
    }

    private fun bindVideoPreview(
        holder: NotificationViewHolder,
        message: NotificationMessage
    ) {
        val view = holder.itemView
        // A missing video is logged, but a blank preview link returns silently and leaves the
        // preview hidden.
        message.video?.let {
            val previewLink = it.previewLink
            if (previewLink == null || previewLink.isBlank()) {
                return
            }
            view.previewView.visibility = View.VISIBLE
            view.previewView.setImageURI(it.previewLink, null)
        } ?: reportError("No Video")
    }

    /**
     * Binds title & message to text view
     */
    private fun bindTitledMessage(
        holder: NotificationViewHolder,
        notificationMessage: NotificationMessage?
    ) {
        // Builds the text like bindUsernameMessage, but the bold span marks the message title
        // instead of the username. For example, "Claim your reward" plus "2h" gives "Claim your
        // reward   2h".
        val view = holder.itemView
        val context = view.context
        val languageCode = CommonUtils.getLanguageCode(view.context)
        val messageText = notificationMessage?.getMessageByLanguage(languageCode)
        if (messageText.isNullOrBlank()) {
            reportError("No message")
            return
        }
        val timestamp = DateUtils.getRelativeTime(data.createdAt, view.context)
        val text = notificationMessage?.getMessageByLanguage(languageCode) ?: ""
        val string = text + "   " + timestamp
        SpannableString(string).apply message@{
            styleTimestamp(context, this, timestamp)
            // create title span
            val titleString = notificationMessage?.title
            // The title is styled only when it occurs in the composed string, and only its first
            // occurrence is styled. Its click action is EmptyClickHandler, not a profile handler.
            if (titleString != null && string.contains(titleString)) {
                val start = indexOf(titleString)
                val end = start + titleString.length
                val listenerSpan = ListenerSpan(
                    DebouncedClickListener(onClick = EmptyClickHandler),
                    LinkStyles.createLinkStyle(
                        context,
                        R.color.primaryTextColor,
                        R.font.sfpro_bold
                    )
                )
                setSpan(
                    listenerSpan,
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // display message
            view.messageView.apply {
                setText(this@message, TextView.BufferType.SPANNABLE)
                // A movement method is what lets a TextView route touches to its spans, so without
                // it the ListenerSpan clicks would not fire.
                movementMethod = SpanClickMovementMethod.getInstance()
                // Setting a movement method makes a TextView clickable and focusable, so these
                // flags are reset afterwards. Otherwise the text view would consume taps that
                // should reach the row's own click listener.
                isClickable = false
                isLongClickable = false
                isFocusable = false
            }
        }
    }

    /**
     * Binds spannable message with username formatted in bold text.
     */
    private fun bindUsernameMessage(
        holder: NotificationViewHolder,
        notificationMessage: NotificationMessage?
    ) {
        val view = holder.itemView
        val context = view.context
        val languageCode = CommonUtils.getLanguageCode(view.context)
        val messageText = notificationMessage?.getMessageByLanguage(languageCode)
        if (messageText.isNullOrBlank()) {
            reportError("No message")
            return
        }
        val timestamp = DateUtils.getRelativeTime(data.createdAt, view.context)
        val text = notificationMessage?.getMessageByLanguage(languageCode) ?: ""
        val string = text + "   " + timestamp
        SpannableString(string).apply message@{
            styleTimestamp(context, this, timestamp)
            val profile = notificationMessage?.profile
            // create username span
            if (profile != null) {
                val usernameString = profile.username
                // The username is located by its first occurrence in the localized message plus
                // timestamp.
                val start = indexOf(usernameString)
                val end = start + usernameString.length
                val listenerSpan = ListenerSpan(
                    DebouncedClickListener(onClick = ProfileClickHandler(profile, this@NotificationItem, context)),
                    LinkStyles.createLinkStyle(
                        context,
                        R.color.primaryTextColor,
                        R.font.sfpro_bold
                    )
                )
                setSpan(
                    listenerSpan,
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // display message
            view.messageView.apply {
                setText(this@message, TextView.BufferType.SPANNABLE)
                movementMethod = SpanClickMovementMethod.getInstance()
                isClickable = false
                isLongClickable = false
                isFocusable = false
            }
        }
    }

    /**
     * Same composition as the other message binders, but with no clickable span; only the
     * timestamp is styled.
     */
    private fun bindMessage(holder: NotificationViewHolder, message: NotificationMessage) {
        val view = holder.itemView
        val context = view.context
        val languageCode = CommonUtils.getLanguageCode(view.context)
        val messageText = message.getMessageByLanguage(languageCode)
        if (messageText.isNullOrBlank()) {
            reportError("No message")
            return
        }
        val timestamp = DateUtils.getRelativeTime(data.createdAt, view.context)
        val text = message.getMessageByLanguage(languageCode) ?: ""
        val string = text + "   " + timestamp

        SpannableString(string).apply message@{
            styleTimestamp(context, this, timestamp)

            view.messageView.apply {
                setText(this@message, TextView.BufferType.SPANNABLE)
                movementMethod = SpanClickMovementMethod.getInstance()
                isClickable = false
                isLongClickable = false
                isFocusable = false
            }
        }
    }

    private fun bindActionButton(
        holder: NotificationViewHolder,
        message: NotificationMessage
    ) {
        val view = holder.itemView
        val profile = message.profile
        // The button is shown only when the profile has both a userHash and a userId; otherwise it
        // stays hidden from resetViews and no click listener is attached.
        if (profile == null || TextUtils.isEmpty(profile.userHash) || TextUtils.isEmpty(profile.userId)) {
            reportError("No profile")
            return
        } else if (profile.isFollowedByMe == true) {
            applyFollowingStyle(view.actionBtn)
        } else {
            applyFollowStyle(view.actionBtn)
        }
        // The style chosen above reflects the follow state at bind time; the handler also receives
        // the row view, the holder and this item.
        view.actionBtn.setDebouncedClickListener(FollowButtonClickHandler(view, profile, this, message, holder))
    }

    /**
     * Returns a fixed span size of 840 for every notification, whatever its data.
     */
    override fun getSpanSize(): Int {
        return 840
    }

    override fun isDataEqual(f: Notification?, s: Notification?): Boolean {
        // Two notifications that are equal but differ in isFollowedByMe compare as unequal, so a
        // follow toggle counts as changed data and the row is rebound with the other button style.
        return f == s &&
                f?.message?.profile?.isFollowedByMe == s?.message?.profile?.isFollowedByMe
    }

    override fun hashOf(data: Notification): Int {
        // Kept consistent with isDataEqual: a null follow flag hashes the notification alone, and
        // otherwise the flag is mixed in, so the hash changes when the follow state changes.
        return when (val isFollowedByMe = data.message?.profile?.isFollowedByMe) {
            null -> Objects.hash(data)
            else -> Objects.hash(data, isFollowedByMe)
        }
    }

    /**
     * Supplies the creation time string for DatedItem; it is the same createdAt value the message
     * binders turn into relative time.
     */
    override val date: String?
        get() = data?.createdAt

    private fun bindAvatar(holder: NotificationViewHolder, message: NotificationMessage) {
        val view = holder.itemView
        // Cleared first, so a missing or blank profilePhoto leaves an empty avatar rather than a
        // recycled one.
        view.avatarView.clear()
        message.profile?.profilePhoto?.let {
            if (it.isBlank()) return@let
            view.avatarView.setImageURI(it)
        }
        // The click listener is attached even when the message has no profile or photo.
        view.avatarView.setOnClickListener(
            UserHashClickListener(
                this,
                message
            )
        )
    }

    private fun showPlaceholderAvatar(holder: NotificationViewHolder) {
        // Used for notification types without a sender; loads the launcher icon as the avatar
        // image.
        holder.itemView.avatarView.setActualImageResource(R.mipmap.ic_launcher)
    }

    /**
     * Following state: hollow pink background, pink text, no icon and zero horizontal padding,
     * while the current vertical padding is kept.
     */
    internal fun applyFollowingStyle(button: Button) {
        val context = button.context
        button.apply {
            visibility = View.VISIBLE
            text = context.getString(R.string.profile_following)
            setTextColor(ContextCompat.getColor(context, R.color.primaryColorPink))
            setBackgroundResource(R.drawable.bg_primary_pink_hollow)
            setCompoundDrawables(null, null, null, null)
            setPadding(0, paddingTop, 0, paddingBottom)
        }
    }

    /**
     * Follow state: filled pink background with white text and a leading plus icon.
     */
    internal fun applyFollowStyle(button: Button) {
        val context = button.context
        button.apply {
            visibility = View.VISIBLE
            text = context.getString(R.string.profile_follow)
            setTextColor(ContextCompat.getColor(context, R.color.white))
            setBackgroundResource(R.drawable.bg_primary_pink_filled)
            AppCompatResources.getDrawable(context, R.drawable.ic_add)
            ContextCompat.getDrawable(context, R.drawable.ic_add)?.let {
                val dimension = context.resources.getDimensionPixelSize(R.dimen.dp_7)
                // setCompoundDrawables draws using the drawable's own bounds, so without this call
                // the icon would have empty bounds; here it is a dp_7 square.
                it.setBounds(0, 0, dimension, dimension)
                setCompoundDrawables(it, null, null, null)
                // The dp_4 side padding is applied only when the icon loads; otherwise the padding
                // from any earlier styling stays.
                setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.dp_4),
                    paddingTop,
                    context.resources.getDimensionPixelSize(R.dimen.dp_4),
                    paddingBottom
                )
            }
        }
    }


    /**
     * Plain holder with no extra state; per-row state lives in the NotificationItem that binds it.
     */
    class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The exception is only handed to CrashLogger, never thrown, so binding carries on with the
     * affected view left as reset. For example, "No message" for id 12 and pushId 34 gives "No
     * message! id: 12, pushId: 34".
     */
    private fun reportError(message: String) {
        val error = "$message! id: ${data.id}, pushId: ${data.pushId}"
        CrashLogger.logException(IllegalArgumentException(error))
    }

    /**
     * Implemented by the hosting screen and held as listener. Within this class only onItemClick
     * is called directly.
     */
    interface Listener {
        /**
         * Called when the user clicks on a list item
         */
        fun onItemClick(position: Int, notification: Notification)

        /**
         * Called when user clicks on a link
         */
        fun onLinkClick(link: String)

        /**
         * Called when user clicks on follow button
         */
        fun onFollowClick(position: Int, profile: Profile?): Boolean

        /**
         * Called when user clicks on unfollow button
         */
        fun onUnfollowClick(position: Int, profile: Profile?): Boolean

        /**
         * Called when user wants to see a video
         */
        fun onVideoClick(url: String)
    }

    /**
     * Applies a grey color span and a size span to the first occurrence of the timestamp in the
     * composed string.
     */
    private fun styleTimestamp(
        context: Context,
        text: SpannableString,
        timestamp: String
    ) {
        // style timestamp
        val timeStart = text.indexOf(timestamp)
        // For "Liked your video   5m", the timestamp "5m" starts at 16 + 3 = 19 and ends at 21;
        // both spans are exclusive at each end, so they cover exactly those two characters.
        val timeEnd = timeStart + timestamp.length
        val color = ContextCompat.getColor(context, R.color.grey)
        text.setSpan(
            ForegroundColorSpan(color),
            timeStart,
            timeEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // getDimensionPixelSize already converts sp_7 to pixels, which is why the AbsoluteSizeSpan
        // is created with dip set to false.
        val timestampFontSize = context.resources.getDimensionPixelSize(R.dimen.sp_7)
        text.setSpan(
            AbsoluteSizeSpan(timestampFontSize, false),
            timeStart,
            timeEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}
