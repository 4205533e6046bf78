/*
 * Converts both platform camera size types, the Camera2 Size and the legacy Camera.Size, into one
 * immutable width and height pair.
 */
package com.zalvenix.bermi.camera

import android.annotation.TargetApi
import android.hardware.Camera
import android.util.Size

data class Size2D(val width: Int, val height: Int) {
  companion object {
    @TargetApi(21)
    fun fromCameraSize(sizeAbove21: Size): Size2D {
      return Size2D(sizeAbove21.width, sizeAbove21.height)
    }

    fun fromCameraSize(sizeBelow21: Camera.Size): Size2D {
      return Size2D(sizeBelow21.width, sizeBelow21.height)
    }
  }
}
