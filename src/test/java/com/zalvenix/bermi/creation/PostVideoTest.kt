package com.zalvenix.bermi.creation

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.material.tabs.TabLayout
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.common.view.MainTabLayout
import com.zalvenix.bermi.common2.RepositoryProvider
import com.zalvenix.bermi.mvvm.common.media.TrimmerDraft
import androidx.lifecycle.ViewModelProvider
import com.zalvenix.bermi.mvvm.common.media.Start
import com.zalvenix.bermi.mvvm.pages.trimmer.VideoTrimmerFragment
import com.zalvenix.bermi.mvvm.pages.trimmer.VideoTrimmerViewModel
import com.zalvenix.bermi.photopicker.PhotoPickerConfirmFragment
import com.zalvenix.bermi.photopicker.PhotoPickerFragment
import com.zalvenix.bermi.common.ItemAdapter
import com.zalvenix.bermi.profile.ProfileFragment
import com.zalvenix.bermi.profile.VideoPreviewAdapter
import com.zalvenix.bermi.testing.AppRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.File

/**
 * Jobs 24 and 25 from the app's start: the create page's library tab lists the device's videos, a
 * video under 3 s is refused, a longer one goes through the trimmer to the post page, and posting
 * it runs the upload service (ffmpeg, then `user_upload_video`) under the progress window until
 * the video is on the server and in the profile's posted tab; a failed upload keeps a draft.
 */
@RunWith(RobolectricTestRunner::class)
class PostVideoTest {
    @get:Rule
    val app = AppRule()
    private val server get() = app.server
    private lateinit var userHash: String

    /** The device's media store as the picker queries it: id, file and length of each video. */
    class DeviceVideos : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply { videos.forEachIndexed { i, (file, seconds) -> addRow(arrayOf(i + 1, file.path, seconds * 1000)) } }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

        companion object {
            val videos = mutableListOf<Pair<File, Int>>()
        }
    }

    @Before
    fun setUp() {
        CreationDevice.setUp()
        DeviceVideos.videos.clear()
        DeviceVideos.videos += CreationDevice.video("short.mp4", 2) to 2
        DeviceVideos.videos += CreationDevice.video("clip.mp4", 6) to 6
        Robolectric.setupContentProvider(DeviceVideos::class.java, MediaStore.AUTHORITY)
        userHash = app.state().addUser("creator", "creator@example.com", "secret9").userHash
        app.signIn("creator@example.com", "secret9")
    }

    /** Opens the create page's library tab and picks the video at [position] of its grid, then "next". */
    private fun pick(page: FragmentActivity, position: Int) {
        val grid = page.findViewById<RecyclerView>(R.id.photo_recycler_view)
        AppRule.waitFor("the device's videos") { grid.adapter?.itemCount == 2 }
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        grid.getChildAt(position).performClick()
        page.findViewById<View>(R.id.select_video_button).performClick()
    }

    private fun libraryTab(main: Activity): FragmentActivity {
        val page = CreationDevice.openCreatePage(main)
        page.findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.select()
        AppRule.waitFor("the library tab") { CreationDevice.fragment(page, PhotoPickerFragment::class.java)?.view != null }
        return page
    }

    /** Picks the 6 s video, goes through the trimmer and posts it with [caption] from the post page. */
    private fun post(main: Activity, caption: String): FragmentActivity {
        val page = libraryTab(main)
        pick(page, 1)
        AppRule.waitFor("the trimmer") { CreationDevice.fragment(page, VideoTrimmerFragment::class.java)?.view != null }
        // the trimmer's preview plays the whole video: it ends with the video, before 30 s
        assertEquals(Start(listOf(DeviceVideos.videos[1].first.path), 0L, 6_000_000L),
            ViewModelProvider(page).get(VideoTrimmerViewModel::class.java).trimmedVideo.value)
        page.findViewById<View>(R.id.nextButton).performClick()
        AppRule.waitFor("the post page") { CreationDevice.fragment(page, PhotoPickerConfirmFragment::class.java)?.view != null }
        page.findViewById<EditText>(R.id.caption_edit_text).setText(caption)
        page.findViewById<View>(R.id.postButton).performClick()
        assertTrue(page.isFinishing)
        return page
    }

    /** The percentage the progress window shows over the page. */
    private fun windowText(page: Activity): String? =
        Shadow.extract<ShadowWindowManagerImpl>(page.windowManager).views
            .firstNotNullOfOrNull { it.findViewById<TextView>(ViewIds.progressTextView) }?.text?.toString()

    /** The ids of the videos the profile tab's list shows. */
    private fun postedIn(main: Activity): List<Int> {
        val profile = CreationDevice.fragment(main as FragmentActivity, ProfileFragment::class.java)?.view ?: return emptyList()
        val rows = profile.findViewById<RecyclerView>(R.id.recyclerView).adapter as ItemAdapter
        return (0 until rows.size()).map { rows.getItemAt(it) }.filterIsInstance<VideoPreviewAdapter>().map { it.data.id }
    }

    @Test
    fun aVideoUnderThreeSecondsIsRefused() {
        val page = libraryTab(AppRule.launch())
        pick(page, 0)
        AppRule.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(page.getString(R.string.photo_picker_video_length_short_message, 3), ShadowToast.getTextOfLatestToast())
        assertNull(CreationDevice.fragment(page, VideoTrimmerFragment::class.java))
    }

    @Test
    fun aPostedVideoReachesTheServerAndTheProfile() {
        val main = AppRule.launch()
        post(main, "#dance my first clip #fun")
        CreationDevice.runTheUploadService(main)
        val shown = mutableListOf<String?>()
        CreationDevice.idleUntil {
            windowText(main).let { if (shown.lastOrNull() != it) shown += it }
            synchronized(server.state()) { server.state().videosOf(userHash).isNotEmpty() }
        }
        AppRule.waitFor("the progress window to close") { windowText(main) == null }
        // resumed while the finished service is still listed: it refuses the new window, which must go
        val bound = shadowOf(main.application).boundServiceConnections.size
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main)
        AppRule.waitFor("the main screen to bind to the service again") { shadowOf(main.application).boundServiceConnections.size > bound }
        assertNull(windowText(main))
        // it showed the processing (up to 90 %), then the upload (90-100 %)
        assertEquals("0%", shown.first())
        assertTrue("shown: $shown", "90%" in shown)

        val posted = synchronized(server.state()) { server.state().videosOf(userHash).single() }
        assertEquals("#dance my first clip #fun", posted.title)
        assertEquals("library", posted.uploadFrom)

        AppRule.tabs(main).setCurrentTab(MainTabLayout.TabType.PROFILE)
        AppRule.waitFor("the posted video in the profile's posted tab") { postedIn(main).contains(posted.id) }

    }

    @Test
    fun aFailedUploadKeepsTheDraft() {
        val main = AppRule.launch()
        post(main, "lost #clip")
        server.state().reset() // the session is no longer known: the upload is refused
        CreationDevice.runTheUploadService(main)
        val repository = RepositoryProvider.getRepository(main)
        val drafts = { repository.fetchVideoDrafts().blockingIterable().flatten() }
        CreationDevice.idleUntil { drafts().isNotEmpty() }

        val draft = drafts().single() as TrimmerDraft
        assertEquals(DeviceVideos.videos[1].first.path, draft.sourcePath)
        assertTrue(synchronized(server.state()) { server.state().videos.isEmpty() })
        CreationDevice.idleUntil { ShadowToast.getTextOfLatestToast() != null }
    }
}
