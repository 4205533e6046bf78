/*
 * Swaps an ImageView's bitmap when an animation ends, so a fade-out can hide the old image before
 * the new one is set.
 */
package com.zalvenix.bermi.mvvm.pages.mediaprocessing

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Bitmap
import android.widget.ImageView

class BitmapFadeListener(
        private val imageView: ImageView,
        private val bitmap: Bitmap
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        imageView.setImageBitmap(bitmap)
    }
}
