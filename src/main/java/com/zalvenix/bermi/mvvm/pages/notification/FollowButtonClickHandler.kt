package com.zalvenix.bermi.mvvm.pages.notification

import android.view.View
import android.widget.Button
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.retrofit.schema.NotificationMessage
import com.zalvenix.bermi.retrofit.schema.Profile

/**
 * The follow state is read from profile.isFollowedByMe at click time: "Following" unfollows,
 * "Follow" follows. The button style changes only when the listener returns true.
 */
internal class FollowButtonClickHandler(private val thisWith: View, private val profile: Profile, private val item: NotificationItem, private val message: NotificationMessage, private val holder: NotificationItem.NotificationViewHolder) : (View)->Unit {

    override fun invoke(view: View) {
        handleClick(view)
    }

    private fun handleClick(view: View) {
        if (profile.isFollowedByMe) {
            // The list position is read at click time, so it reflects any moves since the view was
            // bound.
            if (item.listener.onUnfollowClick(holder.adapterPosition, profile)) {
                item.applyFollowStyle(thisWith.findViewById<Button>(ViewIds.actionBtn))
            }
        } else {
            if (item.listener.onFollowClick(holder.adapterPosition, profile)) {
                item.applyFollowingStyle(thisWith.findViewById<Button>(ViewIds.actionBtn))
            }
        }

    }
}
