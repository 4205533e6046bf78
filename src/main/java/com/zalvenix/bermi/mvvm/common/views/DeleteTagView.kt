/*
 * Inflated delete chip with two looks. When active it has a white filled background with a red
 * icon and red text. When inactive it has no background with a white icon and white text.
 */
package com.zalvenix.bermi.mvvm.common.views

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.ui.ImageUtils
import kotlinx.android.synthetic.main.layout_delete_tag_view.view.*

class DeleteTagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    init {
        inflate(context, R.layout.layout_delete_tag_view, this)
        // Padding is set in code after inflation, so it replaces any padding given through layout
        // attributes.
        setPadding(
            resources.getDimensionPixelSize(R.dimen.dp_5),
            resources.getDimensionPixelSize(R.dimen.dp_1),
            resources.getDimensionPixelSize(R.dimen.dp_5),
            resources.getDimensionPixelSize(R.dimen.dp_1))
    }

    fun setActive(active: Boolean) {
        // Both branches set the background, the icon tint and the text colour. Calling it
        // repeatedly, in either order, therefore leaves no mix of the two looks.
        if (active) {
            setBackgroundResource(R.drawable.bg_white_filled)
            ImageUtils.tintImage(deleteIconView, context, R.color.errorRed)
            deleteTextView.setTextColor(ContextCompat.getColor(context, R.color.errorRed))
        } else {
            background = null
            ImageUtils.tintImage(deleteIconView, context, R.color.white)
            deleteTextView.setTextColor(ContextCompat.getColor(context, R.color.white))
        }
    }
}
