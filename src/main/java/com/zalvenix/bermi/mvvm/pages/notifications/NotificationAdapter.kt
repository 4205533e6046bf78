/*
 * Renders one content notification as a list row showing an optional preview image, a title and
 * message in the device's language, and a relative creation time. Tapping the row passes the
 * notification to the listener. The date property exposes createdAt through DatedItem, which the
 * list's date-header decoration can read.
 */
package com.zalvenix.bermi.mvvm.pages.notifications

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.common.BaseItem
import com.zalvenix.bermi.common.util.CommonUtils
import com.zalvenix.bermi.common.view.BermiSimpleDraweeView
import com.zalvenix.bermi.common.collections.setDebouncedClickListener
import com.zalvenix.bermi.util.DateUtils
import com.zalvenix.bermi.mvvm.model.schema.ContentNotification
import com.zalvenix.bermi.mvvm.pages.notification.DatedItem

class NotificationAdapter(
    notification: ContentNotification,
    private val listener: OnItemClickListener
) : BaseItem<NotificationAdapter.NotificationViewHolder, ContentNotification>(
    notification,
    R.layout.stub_content_notification
), DatedItem {

    override fun wrapViewHolder(view: View): NotificationViewHolder {
        return NotificationViewHolder(view)
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        // Holders are recycled, so every view is cleared first. Any field this notification lacks,
        // such as a null title, then stays empty instead of showing the previous row's value.
        clearViews(holder)
        val itemView = holder.itemView
        // A null or blank URL is skipped, leaving the image cleared.
        data.imageUrl?.takeIf { it.isNotBlank() }?.let {
            itemView.findViewById<BermiSimpleDraweeView>(ViewIds.previewView).loadImage(it, null)
        }
        // The message data is chosen by the device language code and may be null, in which case
        // the title and message stay empty.
        val notificationData =
            data.getMessageDataByLanguage(CommonUtils.getLanguageCode(itemView.context))
        notificationData?.title?.let {
            itemView.findViewById<TextView>(ViewIds.titleView).text = it
        }
        notificationData?.message?.let {
            itemView.findViewById<TextView>(ViewIds.messageView).text = it
        }

        itemView.findViewById<TextView>(ViewIds.dateView).text =
            DateUtils.getRelativeTime(data.createdAt, itemView.context)
        // The click listener is set again on each bind, so a tap reports the notification
        // currently bound to this row.
        itemView.setDebouncedClickListener {
            listener.onItemClick(data)
        }
    }

    private fun clearViews(holder: NotificationViewHolder) {
        val itemView = holder.itemView
        itemView.findViewById<BermiSimpleDraweeView>(ViewIds.previewView).loadImage("", null)
        itemView.findViewById<TextView>(ViewIds.titleView).text = ""
        itemView.findViewById<TextView>(ViewIds.messageView).text = ""
        itemView.findViewById<TextView>(ViewIds.dateView).text = ""
    }

    override val date: String?
        get() = data?.createdAt

    override fun getSpanSize(): Int {
        return 840
    }

    class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {

        fun onItemClick(notification: ContentNotification)
    }
}
