/*
 * A clickable span that reports its hashtag text to a HashtagListener when tapped. It lets a
 * caller-supplied function restyle the paint after the default link styling.
 */
package com.zalvenix.bermi.social

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class HashtagSpan(
    private val listener: HashtagUtils.HashtagListener,
    private val tag: String,
    private val customizeStyle: (TextPaint) -> TextPaint
) : ClickableSpan() {

    override fun onClick(widget: View) {
        listener.onHashtagClick(tag)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        customizeStyle.invoke(ds)
    }
}
