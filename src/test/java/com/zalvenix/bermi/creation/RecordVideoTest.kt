package com.zalvenix.bermi.creation

import android.app.Activity
import android.graphics.SurfaceTexture
import android.os.SystemClock
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common2.RepositoryProvider
import com.zalvenix.bermi.mvvm.common.media.CameraDraft
import com.zalvenix.bermi.mvvm.common.media.MediaInfo
import com.zalvenix.bermi.mvvm.common.media.VideoSegment
import java.io.File
import com.zalvenix.bermi.photopicker.PhotoPickerConfirmFragment
import com.zalvenix.bermi.mvvm.pages.video.capture.VideoCaptureViewModel
import com.zalvenix.bermi.testing.AppRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Job 23, record a video, from the app's start: the upload tab opens the camera tab, where holding
 * the capture button records segments (a tap or a segment under 1 s records none), the delete button
 * removes the last one in two taps, "next" opens the post page with the segments from 3 s on, posted
 * they reach the server as one video of their length, and closing offers to save the draft or
 * discard it; a saved draft reopened from the profile goes on to the post page, and back on the
 * camera page closing can delete it.
 */
@RunWith(RobolectricTestRunner::class)
class RecordVideoTest {
    @get:Rule
    val app = AppRule()
    private lateinit var main: Activity
    private lateinit var page: FragmentActivity
    private lateinit var model: VideoCaptureViewModel
    private lateinit var userHash: String

    @Before
    fun signIn() {
        CreationDevice.setUp()
        userHash = app.state().addUser("creator", "creator@example.com", "secret9").userHash
        app.signIn("creator@example.com", "secret9")
    }

    private fun openTheCamera() {
        main = AppRule.launch()
        page = CreationDevice.openCreatePage(main)
        // the system's part: the display hands the camera preview its surface
        val preview = page.findViewById<FrameLayout>(R.id.cameraPreviewContainer).getChildAt(0) as TextureView
        preview.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 720, 1280)
        AppRule.settle(200)
        model = ViewModelProvider(page).get(VideoCaptureViewModel::class.java)
    }

    /** Holds the capture button for [millis] of real time (the recorder's timer runs on real time). */
    private fun hold(millis: Long) {
        val button = page.findViewById<View>(R.id.buttonContainer)
        fun touch(action: Int) {
            val now = SystemClock.uptimeMillis()
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, 500f, 0))
        }
        touch(MotionEvent.ACTION_DOWN)
        AppRule.settle(millis)
        touch(MotionEvent.ACTION_UP)
        AppRule.settle(400)
    }

    private fun segments() = model.segmentBoundaries.value.orEmpty()

    private fun drafts() = RepositoryProvider.getRepository(page).fetchVideoDrafts().blockingIterable().flatten()

    private fun closeAndChoose(button: Int) {
        page.findViewById<View>(R.id.closeButtonContainer).performClick()
        AppRule.settle(100)
        ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
        AppRule.settle(300)
    }

    @Test
    fun heldPressesRecordSegmentsUpToThePostPage() {
        openTheCamera()
        hold(100)
        hold(800)
        assertEquals("a tap and a press under 1 s keep nothing", emptyList<Long>(), segments())

        hold(2_000)
        hold(2_000)
        assertEquals("each held press records a segment", 2, segments().size)
        val first = segments()[0]

        page.findViewById<View>(R.id.deleteButton).performClick()
        assertEquals(2, segments().size)
        page.findViewById<View>(R.id.deleteButton).performClick()
        assertEquals(listOf(first), segments())
        assertEquals(first, model.recordingTime.value)

        // "next" wants 3 s
        page.findViewById<View>(R.id.nextPageButtonContainer).performClick()
        AppRule.settle(100)
        assertNull(CreationDevice.fragment(page, PhotoPickerConfirmFragment::class.java))
        hold(3_000)
        page.findViewById<View>(R.id.nextPageButtonContainer).performClick()
        AppRule.waitFor("the post page") { CreationDevice.fragment(page, PhotoPickerConfirmFragment::class.java)?.view != null }
        val media = CreationDevice.fragment(page, PhotoPickerConfirmFragment::class.java)!!
            .requireArguments().getParcelable<MediaInfo>("ARG_MEDIA_INFO")!!
        assertEquals("camera", media.takeFrom)
        assertEquals((media.draft as CameraDraft).getSegmentPaths(), media.paths)
        assertEquals(2, media.paths.size)

        // posting them: the upload service joins the recorded segments into the video the server gets
        page.findViewById<EditText>(R.id.caption_edit_text).setText("my first take")
        page.findViewById<View>(R.id.postButton).performClick()
        CreationDevice.runTheUploadService(main)
        CreationDevice.idleUntil { synchronized(app.state()) { app.state().videosOf(userHash).isNotEmpty() } }
        val posted = synchronized(app.state()) { app.state().videosOf(userHash).single() }
        assertEquals("camera", posted.uploadFrom)
        // as long as the two segments: the app times them with its own timer, the camera records in
        // real time, and the two agree within half a second
        assertEquals(segments().last().toDouble(), posted.duration!!.toDouble(), 500.0)
    }

    @Test
    fun closingSavesTheDraft() {
        openTheCamera()
        hold(2_000)
        val recorded = segments().single()
        closeAndChoose(R.id.confirm)
        assertTrue(page.isFinishing)
        val draft = drafts().single() as CameraDraft
        assertEquals(listOf(recorded), draft.videoSegments.map { it.duration })
    }

    @Test
    fun closingCanDiscardTheDraft() {
        openTheCamera()
        hold(2_000)
        assertEquals(1, segments().size)
        closeAndChoose(R.id.optional)
        assertTrue(page.isFinishing)
        assertTrue(drafts().isEmpty())
    }

    @Test
    fun aReopenedDraftCanBeDeletedOnClose() {
        val dir = File(CreationDevice.app.cacheDir, "draft").apply { mkdirs() }
        val saved = CameraDraft(dir.path, mutableListOf(VideoSegment("$dir/0.mp4", 2_000), VideoSegment("$dir/1.mp4", 1_500)))
        RepositoryProvider.getRepository(CreationDevice.app).saveVideoDraft(saved).blockingFirst()

        // profile tab -> its draft row -> the drafts page -> the draft: the camera tab hands it to the post page
        page = CreationDevice.openTheOnlyDraft()
        AppRule.waitFor("the post page") { CreationDevice.fragment(page, PhotoPickerConfirmFragment::class.java)?.view != null }
        model = ViewModelProvider(page).get(VideoCaptureViewModel::class.java)
        assertEquals(listOf(2_000L, 3_500L), segments())

        // back on the camera page, closing offers to update or delete the draft
        page.onBackPressed()
        AppRule.waitFor("the camera page") { CreationDevice.fragment(page, PhotoPickerConfirmFragment::class.java) == null }
        closeAndChoose(R.id.optional)
        assertTrue(page.isFinishing)
        assertTrue(drafts().isEmpty())
    }
}
