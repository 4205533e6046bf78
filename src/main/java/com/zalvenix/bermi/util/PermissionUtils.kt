/*
 * Runtime-permission checks against a given context, plus a mapping from a few permissions to
 * user-facing labels.
 */
package com.zalvenix.bermi.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.zalvenix.bermi.R

object PermissionUtils {
/**
 * Stops at the first permission that is not granted. An empty list returns true.
 */
fun hasAllPermissions(context: Context, vararg permissions: String): Boolean {
  for (permission in permissions) {
    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
      return false
    }
  }
  return true
}

fun getDeniedPermissions(context: Context, permissions: Array<out String>) =
    permissions
        .filter { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_DENIED }
        .toTypedArray()

/**
 * Both storage permissions map to the same label.
 */
fun getPermissionLabel(context: Context, field: String): String {
  return when (field) {
    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE ->
      context.getString(R.string.permission_storage)
    Manifest.permission.CAMERA ->
      context.getString(R.string.permission_camera)
    Manifest.permission.RECORD_AUDIO ->
      context.getString(R.string.permission_microphone)
    else -> ""
  }
}

/**
 * True when at least one permission is not granted and the system would not show a rationale for
 * it. Returns false once every permission is granted.
 */
fun shouldShowRationale(activity: Activity, permissions: Array<String>) =
    permissions.find {
      !hasAllPermissions(activity, it) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
    } != null
}
