package com.zalvenix.bermi.creation

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.ItemAdapter
import com.zalvenix.bermi.profile.ProfileFragment
import com.zalvenix.bermi.profile.VideoDraftAdapter
import com.zalvenix.bermi.common.view.MainTabLayout
import com.zalvenix.bermi.mvvm.pages.videoupload.promo.VideoUploadPromoFragment
import com.zalvenix.bermi.testing.AppRule
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The device the creation tests run on (besides [com.zalvenix.bermi.testing.AppRule]): a back camera
 * with flash, the permissions the capture and picker pages ask for, and videos made by this machine's
 * ffmpeg. Tests run with [FfprobeMediaRetriever] as the device's media retriever.
 */
internal object CreationDevice {
    val app: Application get() = RuntimeEnvironment.getApplication()

    fun setUp() {
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        )
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(characteristics).set(
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL
        )
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
    }

    /**
     * Opens the create page as a user does on the app's main screen ([AppRule.launch]): its upload
     * tab opens the media picker (on its camera tab) and the first-upload promo over it is closed.
     */
    fun openCreatePage(main: Activity): FragmentActivity {
        AppRule.settle(500)
        AppRule.tabs(main).setCurrentTab(MainTabLayout.TabType.UPLOAD)
        val page = AppRule.next(main) as FragmentActivity
        AppRule.waitFor("the upload promo") { fragment(page, VideoUploadPromoFragment::class.java)?.view != null }
        fragment(page, VideoUploadPromoFragment::class.java)!!.requireView().findViewById<View>(R.id.gotItButton).performClick()
        AppRule.settle(300)
        return page
    }

    /** The first row of a list, laid out on a phone-sized area, whose adapter position passes [pick]. */
    fun row(list: RecyclerView, pick: (Int) -> Boolean): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { pick(list.getChildAdapterPosition(it)) }
    }

    /** Taps the draft row of the profile tab shown on the main screen (it opens the drafts page). */
    fun openDraftRow(main: FragmentActivity): FragmentActivity {
        lateinit var list: RecyclerView
        val isDraft = { position: Int -> (list.adapter as ItemAdapter).getItemAt(position) is VideoDraftAdapter }
        AppRule.waitFor("the draft row on the profile") {
            list = fragment(main, ProfileFragment::class.java)?.view?.findViewById(R.id.recyclerView) ?: return@waitFor false
            (0 until (list.adapter as ItemAdapter).size()).any(isDraft)
        }
        row(list, isDraft).performClick()
        return main
    }

    /** The page of the given type shown in the activity, at any depth. */
    fun <T : Fragment> fragment(activity: FragmentActivity, type: Class<T>): T? = find(activity.supportFragmentManager, type)

    private fun <T : Fragment> find(fm: FragmentManager, type: Class<T>): T? {
        for (f in fm.fragments) {
            if (type.isInstance(f)) return type.cast(f)
            find(f.childFragmentManager, type)?.let { return it }
        }
        return null
    }

    /** A video of the given length made by ffmpeg, a key frame each second as a phone's camera records. */
    fun video(name: String, seconds: Int): File {
        val out = File(app.cacheDir, name)
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=$seconds:size=160x120:rate=10",
            "-f", "lavfi", "-i", "sine=frequency=440:duration=$seconds", "-shortest",
            "-c:v", "libx264", "-g", "10", "-pix_fmt", "yuv420p", "-c:a", "aac", out.path)
        return out
    }

    fun run(vararg command: String): String {
        val process = ProcessBuilder(*command).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        check(process.waitFor(60, TimeUnit.SECONDS) && process.exitValue() == 0) { output }
        return output
    }

    /** Runs the main looper until the condition holds; ffmpeg and the network run on other threads. */
    fun idleUntil(timeoutMs: Long = 60_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            AppRule.frame()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
