// Stand-in for the device's cameras: a back camera "0" with flash and a front camera "1", both at the
// FULL hardware level (the camera page then records through its camera2 controller) and each with its
// sensor's active area and largest digital zoom (the crop region of a zoom is taken from them), told to
// Robolectric's camera service and package manager. The device set-up that the tests and the start
// command share (AppRule.setUpDevice) calls it; FfmpegMediaRecorder writes what either records.
package stubdevice

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

object Cameras {
    @JvmStatic
    fun install(context: Context) {
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true)
        val manager = shadowOf(context.getSystemService(CameraManager::class.java))
        manager.addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK, Rect(0, 0, 4000, 3000), 8f))
        manager.addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT, Rect(0, 0, 3264, 2448), 4f))
    }

    private fun camera(facing: Int, activeArray: Rect, maxZoom: Float): CameraCharacteristics {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing)
        shadowOf(characteristics).set(
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL
        )
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, activeArray)
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, maxZoom)
        return characteristics
    }
}
