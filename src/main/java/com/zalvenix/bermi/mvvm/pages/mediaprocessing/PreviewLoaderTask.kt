/*
 * Reads one video frame from a file on a background thread, scales it, and shows it in an
 * ImageView on the main thread. With a nonzero animation duration, the view fades out, the
 * fade-out's end listener swaps in the bitmap, and the view then fades back in.
 */
package com.zalvenix.bermi.mvvm.pages.mediaprocessing

import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.AsyncTask
import android.widget.ImageView

import com.zalvenix.bermi.util.AnimationUtils
import com.zalvenix.bermi.util.MediaUtils

import java.io.File
import java.lang.ref.WeakReference

class PreviewLoaderTask @JvmOverloads constructor(
        view: ImageView,
        private val frameTimeMs: Long = 0L,
        private val quality: Int = 512,
        private val animationDuration: Long = 0
) : AsyncTask<File, Void, Bitmap>() {

    /**
     * Held weakly so a pending task does not keep the view alive; the view may be gone when the
     * result arrives.
     */
    private val imageViewRef: WeakReference<ImageView> = WeakReference(view)

    override fun doInBackground(vararg input: File?): Bitmap? {
        if (input.isEmpty() || input[0] == null) return null

        val path = input[0]!!.path ?: return null

        val retriever = MediaMetadataRetriever()

        return try {
            retriever.setDataSource(path)
            // A frame time of 0 passes -1, which asks the retriever for any representative frame.
            // Other values are milliseconds turned into microseconds, so 2000 becomes 2000000.
            val bitmap = retriever.getFrameAtTime(if (frameTimeMs == 0L) -1 else frameTimeMs * 1000)
            // A null frame fails the !!, and like any retriever error it lands in the catch and
            // yields no bitmap.
            MediaUtils.scaleBitmap(bitmap!!, quality)
        } catch (ex: Exception) {
            null
        } finally {
            runCatching { retriever.release() }
        }
    }

    override fun onPostExecute(bitmap: Bitmap?) {
        // Nothing is shown if the view was collected or loading failed.
        val imageView = imageViewRef.get() ?: return
        if (bitmap == null) return

        if (animationDuration == 0L) {
            imageView.setImageBitmap(bitmap)
            return
        }

        val hideAnimator = AnimationUtils.animateAlpha(
                imageView,
                fromAlpha = 1f,
                alpha = 0f,
                duration = animationDuration,
                listener = createFadeListener(imageView, bitmap),
                start = false
        )
        val showAnimator = AnimationUtils.animateAlpha(imageView, fromAlpha = 0f, alpha = 1f, duration = animationDuration, start = false)

        // The bitmap changes at the end of the hide animation, while alpha is 0, and then the show
        // animation runs.
        AnimatorSet().apply {
            playSequentially(hideAnimator, showAnimator)
            start()
        }
    }

    private fun createFadeListener(imageView: ImageView, bitmap: Bitmap): AnimatorListenerAdapter {
        return BitmapFadeListener(imageView, bitmap)
    }
}
