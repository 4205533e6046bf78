/*
 * Builds a paint function for clickable spans with a chosen color, font and underline. The
 * defaults are primary text color, regular font and no underline.
 */
package com.zalvenix.bermi.social

import android.content.Context
import android.text.TextPaint
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.zalvenix.bermi.R

object LinkStyles {

    @JvmStatic
    fun createLinkStyle(
        context: Context,
        colorRes: Int = R.color.primaryTextColor,
        typefaceRes: Int = R.font.sfpro_regular,
        isUnderlineText: Boolean = false
    ): (TextPaint) -> TextPaint {
        return { paint ->
            paint.linkColor = ContextCompat.getColor(context, colorRes)
            // The text takes the link color too. Color and font resources are resolved each time
            // the function runs.
            paint.color = paint.linkColor
            paint.typeface = ResourcesCompat.getFont(context, typefaceRes)
            paint.isUnderlineText = isUnderlineText
            paint
        }
    }

}
