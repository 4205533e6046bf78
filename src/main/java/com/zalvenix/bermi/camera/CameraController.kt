/*
 * Shows a camera preview on a TextureView and records MPEG-4 video through the legacy
 * android.hardware.Camera and MediaRecorder APIs. startPreview opens the camera for the current
 * cameraId, and configurePreview picks the preview and video sizes and starts the preview.
 * startRecording unlocks that camera and hands it to a new MediaRecorder set up by
 * prepareRecorder. stopRecording stops the recorder on the IO dispatcher, releases it and relocks
 * the camera. videoSize is set only during preview setup, so the preview must be configured before
 * recording.
 */
package com.zalvenix.bermi.camera

import android.content.Context
import android.content.res.Configuration
import android.hardware.Camera
import android.media.MediaRecorder
import android.view.TextureView
import com.zalvenix.bermi.common.util.CrashLogger
import com.zalvenix.bermi.common.collections.applyOrientationHint
import com.zalvenix.bermi.common.collections.stopRecording
import com.zalvenix.bermi.util.CameraUtils.chooseOptimalSizeFromList
import com.zalvenix.bermi.util.CameraUtils.chooseVideoSizeFromList
import com.zalvenix.bermi.util.CameraUtils.hasFlash
import com.zalvenix.bermi.util.CameraUtils.hasFrontCamera
import com.zalvenix.bermi.util.CameraUtils.sizeForOrientation
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("DEPRECATION")
class CameraController(private val context: Context) : VideoCameraController {
    /**
     * Starts at the back camera and is toggled only by setPreviewSize; startPreview,
     * prepareRecorder and isRecording all read it.
     */
    private var cameraId = Camera.CameraInfo.CAMERA_FACING_BACK
    private var camera: Camera? = null

    /**
     * Assigned only by configurePreview; when prepareRecorder reads videoSize before that, the
     * access throws, and startRecording's catch reports it through onStartFailed.
     */
    private lateinit var previewSize: Size2D
    private lateinit var videoSize: Size2D
    private var recorder: MediaRecorder? = null
    /**
     * Assigned in startPreview; configurePreview reads its surfaceTexture, so startPreview must
     * run before setPreviewSize.
     */
    private lateinit var textureView: TextureView

    // True while the back camera is selected.
    override val isRecording: Boolean
        get() = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK

    /**
     * Both references are nulled, so calling this again does nothing.
     */
    override fun release() {
        camera?.release()
        camera = null

        recorder?.release()
        recorder = null
    }

    override fun startPreview(textureView: TextureView, width: Int, height: Int) {
        this.textureView = textureView
        try {
            // An exception from open is dropped, and configurePreview then returns at once if
            // camera is still null.
            camera = android.hardware.Camera.open(cameraId)
        } catch (e: Exception) {
        }
        configurePreview(width, height)
    }

    override fun startRecording(
        outputFile: File,
        onStarted: () -> Unit,
        onStartFailed: (Throwable) -> Unit
    ) {
        val cam = camera
        if (cam == null) {
            onStartFailed(IllegalStateException("Camera is null"))
            return
        }

        recorder = MediaRecorder()

        try {
            // The camera is unlocked so MediaRecorder can use it; on any failure the catch
            // releases the recorder and relocks the camera before onStartFailed runs.
            cam.unlock()
            prepareRecorder(outputFile)
            recorder?.start()
            onStarted()
        } catch (e: Exception) {
            recorder?.release()
            recorder = null
            cam.lock()

            onStartFailed(e)
        }
    }

    override fun stopRecording(onStopped: () -> Unit, onStopFailed: (Throwable) -> Unit) {
        // GlobalScope.launch runs on Dispatchers.Default, so onStopped and onStopFailed are not
        // called on the main thread.
        GlobalScope.launch {
            // Evaluates to null when stopping succeeds, or to the caught exception otherwise.
            val e: Exception? = withContext(Dispatchers.IO) {
                try {
                    recorder?.stopRecording()
                    null
                } catch (e: Exception) {
                    CrashLogger.logException(e)
                    e
                } finally {
                    // Runs whether stopping succeeded or threw, so the recorder is always released
                    // and the camera locked again.
                    recorder?.release()
                    recorder = null
                    camera?.lock()
                }
            }

            if (e == null) {
                onStopped()
            } else {
                onStopFailed(e)
            }
        }
    }

    // Turns the flash torch on or off.
    override fun setAudioEnabled(enabled: Boolean) {
        if (!hasFlash(context)) return

        camera?.run {
            // The edited Parameters only take effect once assigned back through the parameters
            // setter.
            val params = parameters
            params.flashMode = if (enabled) Camera.Parameters.FLASH_MODE_TORCH else
                Camera.Parameters.FLASH_MODE_OFF

            parameters = params
        }
    }

    override fun setZoom(zoom: Float) {
    }

    override fun setPreviewSize(width: Int, height: Int) {
        // This method switches between cameras.
        if (!hasFrontCamera(context)) return

        // Stops and releases the current camera before the other one is opened; release also drops
        // any recorder.
        camera?.stopPreview()
        release()

        cameraId = if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK)
            Camera.CameraInfo.CAMERA_FACING_FRONT else
            Camera.CameraInfo.CAMERA_FACING_BACK

        // This open is not wrapped in try, so a failure here propagates to the caller.
        camera = android.hardware.Camera.open(cameraId)
        configurePreview(width, height)
    }

    private fun configureOrientation()
    {
        // Only portrait rotates the display by 90 degrees; in landscape the orientation is left as
        // is.
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            camera?.setDisplayOrientation(90)
        }
    }

    private fun configurePreview(width: Int, height: Int) {
        val cam = camera ?: return

        try {
            val params = cam.parameters
            val previewSizes = params.supportedPreviewSizes
            val videoSizes = params.supportedVideoSizes
            val idealSize = sizeForOrientation(context, width, height)
            // videoSize is chosen first because the preview size choice takes it as an argument.
            this.videoSize = chooseOptimalSizeFromList(videoSizes, idealSize)
            this.previewSize = chooseVideoSizeFromList(previewSizes,
                idealSize, this.videoSize)

            params.setPreviewSize(previewSize.width, previewSize.height)
            cam.parameters = params

            configureOrientation()
            cam.setPreviewTexture(textureView.surfaceTexture)
            cam.startPreview()
        } catch (e: Exception) {
            // A failure here is logged and the preview is not started, because startPreview is the
            // last step.
            CrashLogger.logException(e)
        }
    }

    @Suppress("deprecation")
    private fun prepareRecorder(file: File) {
        // MediaRecorder setters must run in this order: camera and sources first, then output
        // format, then file, bitrate, rate, size and encoders, with prepare last.
        recorder?.run {
            setCamera(camera)

            val info = Camera.CameraInfo()
            Camera.getCameraInfo(cameraId, info)

            applyOrientationHint(context, info.orientation)

            setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            setVideoSource(MediaRecorder.VideoSource.CAMERA)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setOutputFile(file.path)
            // Ten million bits per second, which is 10 Mbps, at 30 frames per second.
            setVideoEncodingBitRate(10000000)
            setVideoFrameRate(30)
            setVideoSize(videoSize.width, videoSize.height)
            setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            prepare()
        }
    }
}
