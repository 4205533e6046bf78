package com.zalvenix.bermi.camera

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.graphics.SurfaceTexture
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.TextureView
import com.zalvenix.bermi.common.collections.applyOrientationHint
import com.zalvenix.bermi.common.util.CrashLogger
import com.zalvenix.bermi.util.CameraUtils.chooseOptimalSizeFromSizes
import com.zalvenix.bermi.util.CameraUtils.chooseVideoSizeFromSizes
import com.zalvenix.bermi.util.CameraUtils.hasFlash
import com.zalvenix.bermi.util.CameraUtils.hasFrontCamera
import com.zalvenix.bermi.util.CameraUtils.sizeForOrientation
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The [VideoCameraController] of devices whose cameras all support more than the LEGACY level:
 * a camera2 device with a preview session, and a recording session that feeds a [MediaRecorder]
 * (H.264/AAC, 10 Mbit/s, 30 fps, like [CameraController]). Member names follow the interface as
 * [CameraController] implements it: [isRecording] tells whether the back camera is selected,
 * [setAudioEnabled] turns the torch on or off and [setPreviewSize] switches cameras.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class Camera2Impl(private val context: Context) : VideoCameraController {
    private val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    private val handler = Handler(Looper.getMainLooper())

    private var facing = CameraCharacteristics.LENS_FACING_BACK
    private var cameraDevice: CameraDevice? = null
    private var session: CameraCaptureSession? = null
    private var requestBuilder: CaptureRequest.Builder? = null
    private var recorder: MediaRecorder? = null
    private var textureView: TextureView? = null
    private var previewSurface: Surface? = null
    private var videoSize = Size2D(1280, 720)
    private var zoom = 0f
    private var torch = false

    override val isRecording: Boolean
        get() = facing == CameraCharacteristics.LENS_FACING_BACK

    private fun cameraId(): String? = manager.cameraIdList.firstOrNull {
        manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == facing
    } ?: manager.cameraIdList.firstOrNull()

    override fun startPreview(preview: TextureView, width: Int, height: Int) {
        textureView = preview
        openCamera(width, height)
    }

    @SuppressLint("MissingPermission")
    private fun openCamera(width: Int, height: Int) {
        val id = try {
            cameraId()
        } catch (e: Exception) {
            CrashLogger.logException(e)
            null
        } ?: return
        configureSizes(id, width, height)
        try {
            manager.openCamera(id, object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) {
                    cameraDevice = camera
                    startPreviewSession()
                }

                override fun onDisconnected(camera: CameraDevice) {
                    camera.close()
                    cameraDevice = null
                }

                override fun onError(camera: CameraDevice, error: Int) {
                    camera.close()
                    cameraDevice = null
                }
            }, handler)
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    private fun configureSizes(id: String, width: Int, height: Int) {
        val map = manager.getCameraCharacteristics(id)
            .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) ?: return
        val idealSize = sizeForOrientation(context, width, height)
        val videoSizes = map.getOutputSizes(MediaRecorder::class.java)
        if (videoSizes.isNullOrEmpty()) return
        videoSize = chooseOptimalSizeFromSizes(videoSizes, idealSize)
        val previewSizes = map.getOutputSizes(SurfaceTexture::class.java)
        if (!previewSizes.isNullOrEmpty()) {
            val previewSize = chooseVideoSizeFromSizes(previewSizes, idealSize, videoSize)
            textureView?.surfaceTexture?.setDefaultBufferSize(previewSize.width, previewSize.height)
        }
    }

    /**
     * The preview goes to the texture's surface when the texture exists; the session is made of
     * the given surfaces plus that one.
     */
    private fun createSession(template: Int, surfaces: List<Surface>, onReady: (CameraCaptureSession) -> Unit, onFailed: () -> Unit) {
        val camera = cameraDevice ?: return onFailed()
        val texture = textureView?.surfaceTexture
        if (previewSurface == null && texture != null) previewSurface = Surface(texture)
        val targets = listOfNotNull(previewSurface) + surfaces
        try {
            session?.close()
            session = null
            val builder = camera.createCaptureRequest(template)
            targets.forEach { builder.addTarget(it) }
            requestBuilder = builder
            camera.createCaptureSession(targets, object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(captureSession: CameraCaptureSession) {
                    session = captureSession
                    applyRequest()
                    onReady(captureSession)
                }

                override fun onConfigureFailed(captureSession: CameraCaptureSession) {
                    onFailed()
                }
            }, handler)
        } catch (e: Exception) {
            CrashLogger.logException(e)
            onFailed()
        }
    }

    private fun startPreviewSession() {
        if (previewSurface == null && textureView?.surfaceTexture == null) return
        createSession(CameraDevice.TEMPLATE_PREVIEW, emptyList(), {}, {})
    }

    /**
     * Sends the repeating request with the current torch and zoom.
     */
    private fun applyRequest() {
        val builder = requestBuilder ?: return
        val captureSession = session ?: return
        builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO)
        builder.set(CaptureRequest.FLASH_MODE,
            if (torch) CaptureRequest.FLASH_MODE_TORCH else CaptureRequest.FLASH_MODE_OFF)
        cropRegion()?.let { builder.set(CaptureRequest.SCALER_CROP_REGION, it) }
        try {
            captureSession.setRepeatingRequest(builder.build(), null, handler)
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Zoom 0 shows the whole sensor and 1 the largest digital zoom the camera offers.
     */
    private fun cropRegion(): Rect? {
        val id = cameraDevice?.id ?: return null
        val characteristics = manager.getCameraCharacteristics(id)
        val sensor = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) ?: return null
        val maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) ?: 1f
        val ratio = 1f + (maxZoom - 1f) * zoom
        val cropW = (sensor.width() / ratio).toInt()
        val cropH = (sensor.height() / ratio).toInt()
        val left = (sensor.width() - cropW) / 2
        val top = (sensor.height() - cropH) / 2
        return Rect(left, top, left + cropW, top + cropH)
    }

    override fun startRecording(
        outputFile: File,
        onRecordingStarted: () -> Unit,
        onRecordingFailed: (Throwable) -> Unit
    ) {
        if (cameraDevice == null) {
            onRecordingFailed(IllegalStateException("Camera is null"))
            return
        }
        val mediaRecorder = MediaRecorder()
        try {
            prepareRecorder(mediaRecorder, outputFile)
        } catch (e: Exception) {
            mediaRecorder.release()
            onRecordingFailed(e)
            return
        }
        recorder = mediaRecorder
        createSession(CameraDevice.TEMPLATE_RECORD, listOf(mediaRecorder.surface), {
            try {
                mediaRecorder.start()
                onRecordingStarted()
            } catch (e: Exception) {
                releaseRecorder()
                startPreviewSession()
                onRecordingFailed(e)
            }
        }, {
            releaseRecorder()
            startPreviewSession()
            onRecordingFailed(IllegalStateException("Capture session failed"))
        })
    }

    private fun prepareRecorder(mediaRecorder: MediaRecorder, file: File) {
        mediaRecorder.run {
            val orientation = cameraDevice?.id?.let {
                manager.getCameraCharacteristics(it).get(CameraCharacteristics.SENSOR_ORIENTATION)
            } ?: 90
            applyOrientationHint(context, orientation)
            setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            setVideoSource(MediaRecorder.VideoSource.SURFACE)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setOutputFile(file.path)
            setVideoEncodingBitRate(10000000)
            setVideoFrameRate(30)
            setVideoSize(videoSize.width, videoSize.height)
            setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            prepare()
        }
    }

    override fun stopRecording(onStopped: () -> Unit, onStopFailed: (Throwable) -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            StopVideoRecorderTask(this@Camera2Impl, onStopped, onStopFailed).run()
        }
    }

    /**
     * The session that is recording, if any.
     */
    fun peekCameraSession(): CameraCaptureSession? = if (recorder != null) session else null

    /**
     * Ends the repeating request of the recording session, then the recorder's file.
     */
    fun CameraCaptureSession.stopRecording() {
        stopRepeating()
        recorder?.stop()
    }

    /**
     * After a stop, whether it worked or not: the recorder is released and the preview resumes.
     */
    fun finishStop() {
        releaseRecorder()
        startPreviewSession()
    }

    private fun releaseRecorder() {
        recorder?.release()
        recorder = null
    }

    override fun setAudioEnabled(enabled: Boolean) {
        if (!hasFlash(context)) return
        torch = enabled
        applyRequest()
    }

    override fun setZoom(zoom: Float) {
        this.zoom = zoom.coerceIn(0f, 1f)
        applyRequest()
    }

    override fun setPreviewSize(width: Int, height: Int) {
        // This method switches between cameras.
        if (!hasFrontCamera(context)) return
        release()
        facing = if (facing == CameraCharacteristics.LENS_FACING_BACK)
            CameraCharacteristics.LENS_FACING_FRONT else CameraCharacteristics.LENS_FACING_BACK
        openCamera(width, height)
    }

    override fun release() {
        session?.close()
        session = null
        cameraDevice?.close()
        cameraDevice = null
        releaseRecorder()
        previewSurface?.release()
        previewSurface = null
    }
}
