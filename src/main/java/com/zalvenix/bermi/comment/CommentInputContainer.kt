/*
 * Custom LinearLayout whose content is layout_comment_input_container, inflated into itself.
 */
package com.zalvenix.bermi.comment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zalvenix.bermi.R

class CommentInputContainer : LinearLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Runs after whichever constructor was used; passing this as the root attaches the
        // inflated views directly as children.
        View.inflate(context, R.layout.layout_comment_input_container, this)
    }
}
