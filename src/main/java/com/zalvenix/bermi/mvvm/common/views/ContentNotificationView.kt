/*
 * Compound view that shows one ContentNotification as an image, a title and a message, with the
 * text picked for the device's language code.
 */
package com.zalvenix.bermi.mvvm.common.views

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.util.CommonUtils
import com.zalvenix.bermi.mvvm.model.schema.ContentNotification
import kotlinx.android.synthetic.main.layout_content_notification.view.*

class ContentNotificationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    init {
        inflate(context, R.layout.layout_content_notification, this)

        // Only horizontal padding is set, with more on the start side than on the end side.
        setPadding(
            context.resources.getDimensionPixelSize(R.dimen.dp_15),
            0,
            context.resources.getDimensionPixelSize(R.dimen.dp_12),
            0
        )
    }

    fun bind(notification: ContentNotification?) {
        // A null notification leaves the previous content in place. A missing language entry
        // blanks the title and message but still loads the image.
        notification?.apply {
            val messageData = getMessageDataByLanguage(CommonUtils.getLanguageCode(context))
            previewView.loadImage(imageUrl, null)
            titleView.text = messageData?.title ?: ""
            messageView.text = messageData?.message ?: ""
        }
    }
}
