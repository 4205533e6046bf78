/*
 * Abstracts the platform lookups that view models need (strings, dimensions, device and display
 * facts, storage, permission checks and video duration), so callers depend on this interface
 * instead of a Context.
 */
package com.zalvenix.bermi.base.resource

import java.io.File

interface ResourceProvider {

    fun getDeviceId(): String

    fun getScreenHeight(): Int

    fun getCacheDirectory(): File

    fun isNetworkAvailable(): Boolean

    fun getString(res: Int): String

    fun getFormattedString(res: Int, vararg args: Any): String

    fun getDimension2(resId: Int): Float

    fun getDimensionPixelOffset2(resId: Int): Int

    fun hasPermissions(permissions: Array<out String>): Boolean

    fun isTablet(): Boolean

    fun getVideoDurationMs(videoPath: String): Long
}
