/*
 * Declares what a video camera backend offers: zoom, preview sizing and start, recording into a
 * file with start and failure callbacks, an audio toggle and release.
 */
package com.zalvenix.bermi.camera

import android.view.TextureView
import java.io.File
import java.io.IOException

interface VideoCameraController {
  fun setZoom(zoom: Float)
  fun setPreviewSize(width: Int, height: Int)
  @Throws(IOException::class)
  fun startPreview(preview: TextureView, width: Int, height: Int)

  fun startRecording(
      outputFile: File,
      onRecordingStarted: () -> Unit,
      onRecordingFailed: (Throwable) -> Unit
  )

  fun stopRecording(onStopped: () -> Unit, onStopFailed: (Throwable) -> Unit)
  fun setAudioEnabled(enabled: Boolean)
  val isRecording: Boolean
  fun release()
}
