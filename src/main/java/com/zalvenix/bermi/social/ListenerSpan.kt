/*
 * A clickable span that forwards taps, with the tapped widget, to a View.OnClickListener. It
 * applies a caller-supplied paint function after the default link styling.
 */
package com.zalvenix.bermi.social

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ListenerSpan(
    private val listener: View.OnClickListener,
    private val customizeStyle: (TextPaint) -> TextPaint
) : ClickableSpan() {

    override fun onClick(widget: View) {
        listener.onClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        customizeStyle.invoke(ds)
    }
}
