package com.zalvenix.bermi.adapters

import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import com.zalvenix.bermi.social.HashtagUtils

/**
 * Restyles the hashtags of an edited text after each change: old links are removed and every
 * hashtag is linked again with the given style.
 */
class HashtagTextWatcher(
    private val listener: HashtagUtils.HashtagListener,
    private val customizeStyle: (TextPaint) -> TextPaint
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        HashtagUtils.removeLinks(s)
        HashtagUtils.linkifyHashtags(s, listener, customizeStyle)
    }
}
