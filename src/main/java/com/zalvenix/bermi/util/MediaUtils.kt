/*
 * Display and media helpers: pixel-to-dp conversion, HTML parsing across API levels, bitmap
 * compression and downscaling, and a display size for a video worked out from its metadata.
 * getVideoSize works on the rotated frame so the result matches how the video is shown. Both size
 * helpers shrink only media larger than maxSize and leave smaller media at its size.
 */
package com.zalvenix.bermi.util

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import android.text.Html
import android.text.Spanned
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.math.max
import kotlin.math.roundToInt

object MediaUtils {
/**
 * Example: 1080 px on a screen with density 3.0 gives 360 dp.
 */
fun pxToDp(context: Context, px: Float): Float {
  return px / context.resources.displayMetrics.density
}

fun getScreenWidth(context: Context, pixels: Boolean = true): Float {
  val width = context.resources.displayMetrics.widthPixels.toFloat()
  return if (pixels) width else pxToDp(context, width)
}

fun fromHtml(text: String): Spanned =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
    } else {
      @Suppress("DEPRECATION")
      Html.fromHtml(text)
    }

/**
 * With recycle left true the source bitmap is recycled, and the caller must not use it afterwards.
 */
fun compressBitmap(bitmap: Bitmap,
                   format: Bitmap.CompressFormat,
                   quality: Int = 100,
                   recycle: Boolean = true): ByteArray {
  val stream = ByteArrayOutputStream()
  bitmap.compress(format, quality, stream)
  val data = stream.toByteArray()
  if (recycle) {
    bitmap.recycle()
  }
  return data
}

/**
 * A missing width or height returns defaultSize, and a missing rotation counts as 0. Example:
 * 1920x1080 rotated 90 with maxSize 640 becomes 1080x1920. The ratio is max(1, 1.6875, 3.0) = 3,
 * and the output is 2*round(180) = 360 by 2*round(320) = 640.
 */
fun getVideoSize(videoPath: String,
                 maxSize: Int,
                 defaultSize: IntArray): IntArray {
  val retriever = MediaMetadataRetriever()
  try {
  retriever.setDataSource(videoPath)
  val width = retriever.extractMetadata(
      MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: return defaultSize
  val height = retriever.extractMetadata(
      MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: return defaultSize
  val rotation = retriever.extractMetadata(
      MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toInt() ?: 0

  // Rotated videos are displayed with width and height swapped
  val rWidth = if (rotation == 90 || rotation == 270) height else width
  val rHeight = if (rotation == 90 || rotation == 270) width else height
  // Scale down to fit maxSize, keeping both dimensions even
  val ratio = max(1f, max(rWidth / maxSize.toFloat(), rHeight / maxSize.toFloat()))
  val outWidth = 2 * (rWidth / ratio / 2).roundToInt()
  val outHeight = 2 * (rHeight / ratio / 2).roundToInt()
  return intArrayOf(outWidth, outHeight)
  } finally {
    // Released in finally, so the retriever is freed on every return, including the early
    // defaultSize ones.
    retriever.release()
  }
}

fun getVideoSize(video: File,
                 maxSize: Int,
                 defaultSize: IntArray) = getVideoSize(video.path, maxSize, defaultSize)

/**
 * Keeps the aspect ratio. Example: 4000x3000 with maxSize 1000 gives ratio 0.25 and 1000x750. A
 * bitmap already within maxSize is returned as the same instance.
 */
fun scaleBitmap(bitmap: Bitmap,
                maxSize: Int): Bitmap {
  val width = bitmap.width
  val height = bitmap.height
  val max = max(width, height)
  if (max > maxSize) {
    val ratio = maxSize / max.toFloat()
    return Bitmap.createScaledBitmap(bitmap, (width * ratio).roundToInt(), (height * ratio).roundToInt(), true)
  }
  return bitmap
}
}
