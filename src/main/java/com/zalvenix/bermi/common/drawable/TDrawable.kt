package com.zalvenix.bermi.common.drawable

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Puts a drawable on an image view, tinted with the view's own image tint.
 */
object TDrawable {

    @JvmStatic
    fun tintImage(view: ImageView, drawable: Drawable?) {
        if (drawable == null) {
            view.setImageDrawable(null)
            return
        }
        val wrapped = DrawableCompat.wrap(drawable.mutate())
        DrawableCompat.setTintList(wrapped, view.imageTintList)
        view.setImageDrawable(wrapped)
    }
}
