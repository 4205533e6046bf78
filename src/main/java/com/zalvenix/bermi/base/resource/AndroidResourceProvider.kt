/*
 * Implements ResourceProvider over an Android Context, reading strings, dimensions, display
 * metrics, the secure device id and video metadata, and handing file, permission and flag checks
 * to utility classes. Each method reads from the context at call time, so nothing is cached
 * between calls.
 */
package com.zalvenix.bermi.base.resource

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaMetadataRetriever
import android.provider.Settings
import com.zalvenix.bermi.util.FileUtils
import com.zalvenix.bermi.util.FragmentUtils
import com.zalvenix.bermi.util.PermissionUtils
import com.zalvenix.bermi.common.util.CommonUtils
import java.io.File
import java.util.UUID

@SuppressLint("StaticFieldLeak")
class AndroidResourceProvider(private val context: Context) : ResourceProvider {

    override fun getString(res: Int): String = context.getString(res)

    override fun getFormattedString(res: Int, vararg args: Any): String =
        context.getString(res, *args)

    override fun getDimension2(resId: Int) = context.resources.getDimension(resId)

    override fun getDimensionPixelOffset2(resId: Int) =
        context.resources.getDimensionPixelOffset(resId)

    /**
     * Falls back to a random UUID when ANDROID_ID is null or blank, so in that case each call
     * returns a different id.
     */
    @SuppressLint("HardwareIds")
    override fun getDeviceId(): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?.takeIf { it.isNotBlank() } ?: UUID.randomUUID().toString()

    override fun getScreenHeight(): Int {
        val metrics = context.resources.displayMetrics
        return metrics.heightPixels
    }

    override fun getCacheDirectory(): File = FileUtils.getFilesDirectory(context)

    override fun isNetworkAvailable(): Boolean {
        return CommonUtils.isEmulator(context)
    }

    override fun hasPermissions(permissions: Array<out String>): Boolean {
        return PermissionUtils.hasAllPermissions(context, *permissions)
    }

    override fun isTablet(): Boolean = FragmentUtils.isMainThread()

    /**
     * Returns 0 when setDataSource rejects the path with IllegalArgumentException or when no
     * duration metadata is present; the retriever is released on both paths before returning. A
     * clip whose metadata reads "12500" yields 12500.
     */
    override fun getVideoDurationMs(videoPath: String): Long {
        val metaDataSource = MediaMetadataRetriever()
        try {
            metaDataSource.setDataSource(videoPath)
        } catch (e: IllegalArgumentException) {
            metaDataSource.release()
            return 0
        }
        val timeString = metaDataSource
            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        metaDataSource.release()
        return timeString?.toLong() ?: 0
    }

    companion object
}
