/*
 * Stops recording on the camera's current session on the IO dispatcher, reports success or failure
 * through the matching callback, then calls finishStop.
 */
package com.zalvenix.bermi.camera

import android.hardware.camera2.CameraAccessException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StopVideoRecorderTask(
    private val camera: Camera2Impl,
    private val onStopped: () -> Unit,
    private val onStopFailed: (Throwable) -> Unit
) {
    suspend fun run() {
        // Only these two exception types become a failure result, and a missing session counts as
        // success.
        val stopError = withContext(Dispatchers.IO) {
            try {
                with(camera) { peekCameraSession()?.stopRecording() }
                null
            } catch (exc: CameraAccessException) {
                exc
            } catch (exc: IllegalStateException) {
                exc
            }
        }
        if (stopError == null) {
            onStopped()
        } else {
            onStopFailed(stopError)
        }
        camera.finishStop()
    }
}
