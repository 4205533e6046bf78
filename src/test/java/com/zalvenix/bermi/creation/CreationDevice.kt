package com.zalvenix.bermi.creation

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.ItemAdapter
import com.zalvenix.bermi.profile.ProfileFragment
import com.zalvenix.bermi.profile.VideoDraftAdapter
import com.zalvenix.bermi.common.view.MainTabLayout
import com.zalvenix.bermi.mvvm.pages.videoupload.promo.VideoUploadPromoFragment
import com.zalvenix.bermi.mvvm.services.MediaUploadService
import com.zalvenix.bermi.testing.AppRule
import com.zalvenix.bermi.video.list.CategoryGridTest
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The creation tests' part besides [com.zalvenix.bermi.testing.AppRule] (whose device has the camera,
 * recorder and media retriever of stubs/device): the permissions the capture and picker pages ask
 * for, granted, and videos made by this machine's ffmpeg.
 */
internal object CreationDevice {
    val app: Application get() = RuntimeEnvironment.getApplication()

    fun setUp() {
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * Opens the create page as a user does on the app's main screen ([AppRule.launch]): its upload
     * tab opens the media picker (on its camera tab) and the first-upload promo over it is closed.
     */
    fun openCreatePage(main: Activity): FragmentActivity {
        AppRule.laidOut(main)
        AppRule.tabs(main).setCurrentTab(MainTabLayout.TabType.UPLOAD)
        val page = AppRule.next(main) as FragmentActivity
        AppRule.waitFor("the upload promo") { fragment(page, VideoUploadPromoFragment::class.java)?.view != null }
        fragment(page, VideoUploadPromoFragment::class.java)!!.requireView().findViewById<View>(R.id.gotItButton).performClick()
        AppRule.waitFor("the upload promo to close") { fragment(page, VideoUploadPromoFragment::class.java) == null }
        return page
    }

    /** The first row of a list, laid out on a phone-sized area, whose adapter position passes [pick]. */
    fun row(list: RecyclerView, pick: (Int) -> Boolean): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { pick(list.getChildAdapterPosition(it)) }
    }

    /**
     * From the app's start: the profile tab's draft row opens the drafts page, whose one draft is
     * tapped; returns the page the draft opens.
     */
    fun openTheOnlyDraft(): FragmentActivity {
        val main = CategoryGridTest.launchOn(MainTabLayout.TabType.PROFILE)
        lateinit var list: RecyclerView
        val isDraft = { position: Int -> (list.adapter as ItemAdapter).getItemAt(position) is VideoDraftAdapter }
        AppRule.waitFor("the draft row on the profile") {
            list = fragment(main, ProfileFragment::class.java)?.view?.findViewById(R.id.recyclerView) ?: return@waitFor false
            (0 until (list.adapter as ItemAdapter).size()).any(isDraft)
        }
        row(list, isDraft).performClick()
        val drafts = AppRule.next(main)
        val draftList = drafts.findViewById<RecyclerView>(R.id.recyclerView)
        AppRule.waitFor("the drafts page's list") { draftList.adapter?.itemCount == 1 }
        row(draftList) { it == 0 }.performClick()
        return AppRule.next(drafts) as FragmentActivity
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

    /**
     * The system's part once the post page has started the upload service: the service runs, the
     * main screen comes back to the front and binds to it.
     */
    fun runTheUploadService(main: Activity) {
        val started = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == MediaUploadService::class.java.name }
        val service = Robolectric.buildService(MediaUploadService::class.java, started).create().startCommand(0, 1).get()
        val component = ComponentName(app, MediaUploadService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, MediaUploadService::class.java), component, service.onBind(started))
        shadowOf(main.getSystemService(ActivityManager::class.java))
            .setServices(listOf(ActivityManager.RunningServiceInfo().apply { this.service = component }))
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main)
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
