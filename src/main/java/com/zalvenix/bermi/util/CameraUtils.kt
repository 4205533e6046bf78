package com.zalvenix.bermi.util

import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.hardware.Camera
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import android.util.Size
import com.zalvenix.bermi.camera.Camera2Impl
import com.zalvenix.bermi.camera.CameraController
import com.zalvenix.bermi.camera.Size2D
import com.zalvenix.bermi.camera.VideoCameraController
import kotlin.math.abs

object CameraUtils {
/**
 * Checks that the user device has a front-oriented camera
 *
 * @param context The context to check a camera with
 */
fun hasFrontCamera(context: Context): Boolean {
    val packageManager = context.packageManager
    return (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT))
}

/**
 * Creates a new [CameraController] or [Camera2Impl] depending on the APIs supported by the device,
 * or null if the camera cannot be created
 *
 * @param context The context in which to create the camera
 */
fun createCamera(context: Context): VideoCameraController? {
    return try {
        when {
            // A single LEGACY camera makes the whole device use the old Camera API. Camera2 is
            // only used when no camera reports that level.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ->
                if (hasLegacyCamera(context)) CameraController(context) else Camera2Impl(context)
            else -> CameraController(context)
        }
    } catch (e: Exception) {
        // Any exception from a constructor gives null, so callers must handle a missing camera.
        null
    }
}


/**
 * Gets whether the current device has system flash
 *
 * @param context The context in which to run the action
 */
fun hasFlash(context: Context): Boolean {
    return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
}

/**
 * Checks whether any of the device's cameras only supports the legacy hardware level
 *
 * @param context The context to use the [CameraManager] with
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
private fun hasLegacyCamera(context: Context): Boolean {
    val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    // Only LEGACY counts here. LIMITED, FULL and higher levels all allow Camera2.
    for (id in manager.cameraIdList) {
        val characteristics = manager.getCameraCharacteristics(id)
        val level = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
        if (level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY)
            return true
    }
    return false
}

/**
 * Chooses an optimal [Size2D] for video capture.
 * This video size will be between 0.5 and 1.5 times the height
 * and width of the view finder. If no size fits, all choices are considered.
 *
 * Then it chooses the aspect ratio closest to the one of the given [videoSize]
 *
 * @param choices The list of available sizes
 * @param textureSize The measured view size information to compare against
 * @param videoSize The size whose aspect ratio the video should match
 * @return The selected [Size2D]
 */
fun chooseVideoSize(choices: Array<Size2D>, textureSize: Size2D, videoSize: Size2D): Size2D {
    // For example, 1920x1080 gives a ratio of about 1.78.
    val videoAspectRatio = videoSize.width / videoSize.height.toFloat()
    val viewWidth = textureSize.width
    val viewHeight = textureSize.height
    val videoRange = choices.filter {
        // For a 1280x720 view finder, this accepts widths from 640 to 1920 and heights from 360 to
        // 1080, bounds included.
        it.width >= viewWidth * 0.5f && it.width <= viewWidth * 1.5f &&
                it.height >= viewHeight * 0.5f && it.height <= viewHeight * 1.5f
    }.let { list -> if (list.isEmpty()) choices.toList() else list }
    return selectClosestAspect(videoRange, videoAspectRatio)
}

/**
 * Chooses an optimal [Size2D] for the given preview view size.
 * Sizes larger than 1080 in both dimensions are skipped unless no other size is available.
 *
 * @param choices The list of available sizes
 * @param textureSize The measured view size information to compare against
 * @return The optimal [Size2D]
 */
fun chooseOptimalSize(choices: Array<Size2D>, textureSize: Size2D): Size2D {
    // A zero height gives Infinity or NaN here rather than throwing.
    val aspectRatio = textureSize.width / textureSize.height.toFloat()
    // A size is dropped only when both sides exceed 1080. For example, 1920x1080 is kept and
    // 1920x1440 is dropped.
    val videoRange = choices.filter { it.width <= 1080 || it.height <= 1080 }
            .let { list -> if (list.isEmpty()) choices.toList() else list }
    return selectClosestAspect(videoRange, aspectRatio)
}

/**
 * Provides a size for the viewer depending on orientation
 *
 * @param context The context whose orientation is used
 * @param width The width dimension of the viewer
 * @param height The height dimension of the viewer
 */
fun sizeForOrientation(context: Context, width: Int, height: Int): Size2D {
    val orientation = context.resources.configuration.orientation
    val isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT
    // In portrait the dimensions are swapped, so a 1080x1920 view becomes Size2D(1920, 1080).
    return if (isPortrait) Size2D(height, width) else Size2D(width, height)
}

/**
 * Wrapper for Lollipop+ call to [chooseVideoSize]
 *
 * @see chooseVideoSize
 *
 * @param choices The list of available sizes
 * @param textureSize The measured view size information to compare against
 * @param videoSize The size whose aspect ratio the video should match
 * @return The selected [Size2D]
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
internal fun chooseVideoSizeFromSizes(
        choices: Array<Size>,
        textureSize: Size2D,
        videoSize: Size2D
): Size2D {
    val sizes = choices.map(Size2D.Companion::fromCameraSize).toTypedArray()
    return chooseVideoSize(sizes, textureSize, videoSize)
}

/**
 * Wrapper for pre-Lollipop call to [chooseVideoSize]
 *
 * @see chooseVideoSize
 *
 * @param choices The list of available sizes
 * @param textureSize The measured view size information to compare against
 * @param videoSize The size whose aspect ratio the video should match
 * @return The selected [Size2D]
 */
internal fun chooseVideoSizeFromList(
        choices: List<Camera.Size>,
        textureSize: Size2D,
        videoSize: Size2D
): Size2D {
    val sizes = choices.map(Size2D.Companion::fromCameraSize).toTypedArray()
    return chooseVideoSize(sizes, textureSize, videoSize)
}

/**
 * Wrapper for Lollipop+ call to [chooseOptimalSize]
 *
 * @see chooseOptimalSize
 *
 * @param choices The list of available sizes
 * @param textureSize The measured view size information to compare against
 * @return The optimal [Size2D]
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
internal fun chooseOptimalSizeFromSizes(choices: Array<Size>, textureSize: Size2D): Size2D =
        chooseOptimalSize(choices.map(Size2D.Companion::fromCameraSize).toTypedArray(), textureSize)

/**
 * Wrapper for pre-Lollipop call to [chooseOptimalSize]
 *
 * @see chooseOptimalSize
 *
 * @param choices The list of available sizes
 * @param textureSize The measured view size information to compare against
 * @return The optimal [Size2D]
 */
internal fun chooseOptimalSizeFromList(choices: List<Camera.Size>, textureSize: Size2D): Size2D =
        chooseOptimalSize(choices.map(Size2D.Companion::fromCameraSize).toTypedArray(), textureSize)

/**
 * Sorts using [SizeComparator] and selects the closest of a list of choices by
 * a given comparable aspect ratio
 *
 * @param choices The choices of sizes to select from
 * @param aspectRatio The aspect ratio to attempt to match
 * @return The size w/ the closest aspect ratio to [aspectRatio]
 */
private fun selectClosestAspect(choices: List<Size2D>, aspectRatio: Float): Size2D {
    val sortedChoices = choices.sortedWith(SizeComparator<Size2D>())
    // first() throws NoSuchElementException when choices is empty.
    var selectedSize = sortedChoices.first()
    for (i in 1 until sortedChoices.size) {
        val choice = sortedChoices[i]
        // Only a strictly closer ratio replaces the selection, so ties keep the wider size. For a
        // target of 1.78, 1920x1080 (diff ~0) beats 1440x1080 (diff ~0.44).
        if (abs(choice.width.toFloat() / choice.height - aspectRatio) <
                abs(selectedSize.width.toFloat() / selectedSize.height - aspectRatio)) {
            selectedSize = choice
        }
    }
    return selectedSize
}
}
