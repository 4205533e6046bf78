/*
 * Finds hashtags with one shared pattern and either collects their names or wraps each match in a
 * HashtagSpan. removeLinks undoes linkification, and createLinkStyle supplies the paint functions
 * those spans apply.
 */
package com.zalvenix.bermi.social

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.zalvenix.bermi.R
import java.util.regex.Matcher
import java.util.regex.Pattern

object HashtagUtils {

    /**
     * A hashtag is # or fullwidth ＃ followed by 1 to 50 characters that are not controls, spaces
     * or ASCII punctuation other than _ { | } ~. In "#tea-time #a#b" the matches are #tea, #a and
     * #b.
     */
    private val HASHTAG_PATTERN = Pattern.compile("[#＃][^\\u0000-\\u002f\\u007f-\\u009f\\u003a-\\u0040\\u005b-\\u005e\\u0060]{1,50}")

    @JvmStatic
    fun extractHashtags(testStr: CharSequence): Set<String> {
        val tags = mutableSetOf<String>()
        val hashtagMatcher = matcher(testStr)
        while (hashtagMatcher.find()) {
            val tag = hashtagMatcher.group(0)
            // Stripping first merges #cat and ＃cat into one entry, and the set keeps first-seen
            // order.
            tags.add(stripSymbol(tag))
        }
        return tags
    }

    @JvmStatic
    fun matcher(testStr: CharSequence): Matcher {
        return HASHTAG_PATTERN.matcher(testStr)
    }

    @JvmStatic
    fun linkifyHashtags(spannable: Spannable, listener: HashtagListener, customizeStyle: (TextPaint) -> TextPaint) {
        val hashtagMatcher = matcher(spannable.toString())
        while (hashtagMatcher.find()) {
            // Unlike extractHashtags, the span keeps the symbol in its tag. Exclusive bounds keep
            // text typed at either edge out of the link.
            val tag = hashtagMatcher.group(0)
            val start = hashtagMatcher.start(0)
            val end = hashtagMatcher.end(0)
            val span = HashtagSpan(listener, tag, customizeStyle)
            spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    @JvmStatic
    fun removeLinks(editable: Editable) {
        // This removes every ClickableSpan, ListenerSpan included, not just hashtag links.
        val spans = editable.getSpans(0, editable.length, ClickableSpan::class.java)
        spans.forEach { editable.removeSpan(it) }
    }

    @JvmStatic
    fun createLinkStyle(context: Context, style: Int): (TextPaint) -> TextPaint {
        return when (style) {
            1 -> {
                { paint ->
                    paint.linkColor = Color.WHITE
                    paint.color = paint.linkColor
                    paint.typeface = ResourcesCompat.getFont(context, R.font.sfpro_bold)
                    paint.isUnderlineText = false
                    paint
                }
            }
            0 -> {
                { paint ->
                    paint.linkColor = ContextCompat.getColor(context, R.color.blue_lighter)
                    paint.color = paint.linkColor
                    paint.isUnderlineText = false
                    paint
                }
            }
            else -> {
                // Any unknown style falls back to style 0.
                createLinkStyle(context, 0)
            }
        }
    }

    @JvmStatic
    fun stripSymbol(hashtag: String): String {
        // Removes every # or ＃ anywhere in the string, not only the first one.
        return hashtag.replace("[#＃]".toRegex(), "")
    }

    interface HashtagListener {

        fun onHashtagClick(tag: String)
    }
}
