/*
 * On click, forwards the message profile's userHash to the item listener's onLinkClick. A null
 * profile or userHash makes the click do nothing.
 */
package com.zalvenix.bermi.mvvm.pages.notification

import android.view.View
import com.zalvenix.bermi.retrofit.schema.NotificationMessage

internal class UserHashClickListener(private val viewHolder: NotificationItem, private val holder: NotificationMessage) : View.OnClickListener {

    override fun onClick(view: View) {
        holder.profile?.userHash?.let {
            viewHolder.listener.onLinkClick(it)
        }

    }
}
