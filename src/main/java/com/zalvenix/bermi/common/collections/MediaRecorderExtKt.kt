/*
 * Sets a MediaRecorder's orientation hint from the display's current rotation and the camera
 * orientation, with one lookup table for 90 and one for 270, and detaches listeners and the
 * preview before stopping.
 */
package com.zalvenix.bermi.common.collections

import android.content.Context
import android.media.MediaRecorder
import android.util.SparseIntArray
import android.view.Surface
import android.view.WindowManager

private val backOrientationHints = SparseIntArray()
    .apply {
        append(Surface.ROTATION_0, 90)
        append(Surface.ROTATION_90, 0)
        append(Surface.ROTATION_180, 270)
        append(Surface.ROTATION_270, 180)
    }

private val frontOrientationHints = SparseIntArray()
    .apply {
        append(Surface.ROTATION_0, 270)
        append(Surface.ROTATION_90, 180)
        append(Surface.ROTATION_180, 90)
        append(Surface.ROTATION_270, 0)
    }

fun MediaRecorder.applyOrientationHint(
    context: Context,
    cameraOrientation: Int
) {
    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val rotation = windowManager.defaultDisplay.rotation

    // Only camera orientations 90 and 270 are handled; any other value leaves the hint unset.
    // Example: 90 with the display at ROTATION_90 gives hint 0.
    when (cameraOrientation) {
        90 -> {
            setOrientationHint(backOrientationHints[rotation])
        }
        270 -> {
            setOrientationHint(frontOrientationHints[rotation])
        }
    }
}

fun MediaRecorder.stopRecording() {
    // The callbacks are cleared first so none of them fire while the recorder is being stopped.
    setOnErrorListener(null)
    setOnInfoListener(null)
    setPreviewDisplay(null)
    stop()
}
