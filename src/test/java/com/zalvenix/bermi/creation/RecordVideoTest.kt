package com.zalvenix.bermi.creation

import android.app.Activity
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.media.MediaMetadataRetriever
import android.os.SystemClock
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.zalvenix.bermi.R
import com.zalvenix.bermi.camera.Camera2Impl
import com.zalvenix.bermi.common.view.ConfirmDialog
import com.zalvenix.bermi.common2.RepositoryProvider
import com.zalvenix.bermi.mvvm.common.media.CameraDraft
import com.zalvenix.bermi.mvvm.common.media.MediaInfo
import com.zalvenix.bermi.mvvm.common.media.VideoSegment
import java.io.File
import com.zalvenix.bermi.photopicker.PhotoPickerConfirmFragment
import com.zalvenix.bermi.mvvm.pages.video.capture.VideoCaptureViewModel
import com.zalvenix.bermi.mvvm.pages.videocapture.VideoCaptureFragment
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
import org.robolectric.util.ReflectionHelpers

/**
 * Job 23, record a video, from the app's start: the upload tab opens the camera tab, where holding
 * the capture button records segments (a tap or a segment under 1 s records none) on the back or,
 * flipped, the front camera, sliding the held button down zooms the camera in, the delete button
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
        val container = page.findViewById<FrameLayout>(R.id.cameraPreviewContainer)
        AppRule.waitFor("the camera preview") { container.childCount > 0 }
        (container.getChildAt(0) as TextureView).surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 720, 1280)
        AppRule.waitFor("the back camera") { cameraId() == "0" }
        model = ViewModelProvider(page).get(VideoCaptureViewModel::class.java)
    }

    /** The capture page's camera (camera2) and the id of the device camera it has open. */
    private fun camera() = ReflectionHelpers.getField<Camera2Impl>(CreationDevice.fragment(page, VideoCaptureFragment::class.java), "camera")

    private fun cameraId() = ReflectionHelpers.getField<CameraDevice?>(camera(), "cameraDevice")?.id

    /** The crop region on the capture request the camera was last sent. */
    private fun crop() = ReflectionHelpers.getField<CaptureRequest.Builder?>(camera(), "requestBuilder")?.get(CaptureRequest.SCALER_CROP_REGION)

    private fun isIn(state: Int) = ReflectionHelpers.getField<Int>(model, "recordingState") == state

    private fun touch(action: Int, y: Float = 500f) {
        val now = SystemClock.uptimeMillis()
        page.findViewById<View>(R.id.buttonContainer).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, y, 0))
    }

    /** Holds the capture button until the page's timer has recorded [millis] (0: a tap), and waits for the take to end. */
    private fun hold(millis: Long) {
        val from = model.recordingTime.value!!
        touch(MotionEvent.ACTION_DOWN)
        if (millis > 0) AppRule.waitFor("$millis ms recorded") { model.recordingTime.value!! - from >= millis }
        touch(MotionEvent.ACTION_UP)
        AppRule.waitFor("the take to end") { isIn(VideoCaptureViewModel.RECORD_NONE) }
    }

    /** A recorded file's length in ms, as ffprobe (the device's media retriever) reads it. */
    private fun length(path: String) = MediaMetadataRetriever().run { setDataSource(path); extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong() }

    private fun segments() = model.segmentBoundaries.value.orEmpty()

    private fun drafts() = RepositoryProvider.getRepository(page).fetchVideoDrafts().blockingIterable().flatten()

    /** The page's close dialog; the upload promo, answered a frame after the page shows, may lie over it. */
    private fun closeDialog() = ShadowDialog.getShownDialogs().lastOrNull { it is ConfirmDialog && it.isShowing }

    private fun closeAndChoose(button: Int) {
        page.findViewById<View>(R.id.closeButtonContainer).performClick()
        AppRule.waitFor("the close dialog") { closeDialog()?.findViewById<View>(button) != null }
        closeDialog()!!.findViewById<View>(button).performClick()
        AppRule.waitFor("the camera page to close") { page.isFinishing }
    }

    @Test
    fun heldPressesRecordSegmentsUpToThePostPage() {
        openTheCamera()
        hold(0)
        hold(200)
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
        AppRule.frame()
        assertNull(CreationDevice.fragment(page, PhotoPickerConfirmFragment::class.java))
        hold(3_000)
        page.findViewById<View>(R.id.nextPageButtonContainer).performClick()
        AppRule.waitFor("the post page") { CreationDevice.fragment(page, PhotoPickerConfirmFragment::class.java)?.view != null }
        val media = CreationDevice.fragment(page, PhotoPickerConfirmFragment::class.java)!!
            .requireArguments().getParcelable<MediaInfo>("ARG_MEDIA_INFO")!!
        assertEquals("camera", media.takeFrom)
        assertEquals((media.draft as CameraDraft).getSegmentPaths(), media.paths)
        assertEquals(2, media.paths.size)
        val recorded = media.paths.sumOf { length(it) }

        // posting them: the upload service joins the recorded segments into the video the server gets
        page.findViewById<EditText>(R.id.caption_edit_text).setText("my first take")
        page.findViewById<View>(R.id.postButton).performClick()
        CreationDevice.runTheUploadService(main)
        CreationDevice.idleUntil { synchronized(app.state()) { app.state().videosOf(userHash).isNotEmpty() } }
        val posted = synchronized(app.state()) { app.state().videosOf(userHash).single() }
        assertEquals("camera", posted.uploadFrom)
        // as long as the two segment files together, within two frames (30 fps)
        assertEquals(recorded.toDouble(), posted.duration!!.toDouble(), 67.0)
    }

    @Test
    fun recordingGoesOnAcrossAFlipAndClosingSavesTheDraft() {
        openTheCamera()
        val flip = page.findViewById<View>(R.id.flipButtonContainer)
        assertEquals(View.VISIBLE, flip.visibility)
        flip.performClick()
        AppRule.waitFor("the front camera") { cameraId() == "1" }
        hold(2_000)
        flip.performClick()
        AppRule.waitFor("the back camera") { cameraId() == "0" }
        hold(2_000)
        val recorded = segments()
        closeAndChoose(R.id.confirm)
        assertTrue(page.isFinishing)
        AppRule.waitFor("the saved draft") { drafts().isNotEmpty() }
        val draft = drafts().single() as CameraDraft
        assertEquals(listOf(recorded[0], recorded[1] - recorded[0]), draft.videoSegments.map { it.duration })
        // both takes, on the front camera and on the back one, wrote footage
        assertTrue(draft.getSegmentPaths().all { length(it) > 0 })
    }

    @Test
    fun slidingTheHeldButtonDownZoomsTheCamera() {
        openTheCamera()
        touch(MotionEvent.ACTION_DOWN)
        AppRule.waitFor("the recording") { isIn(VideoCaptureViewModel.RECORD_PAUSED) }
        // the recording's request shows the whole sensor (4000 x 3000, up to 8x digital zoom) ...
        assertEquals(Rect(0, 0, 4000, 3000), crop())
        // ... and sliding far down zooms in all the way: the middle eighth
        touch(MotionEvent.ACTION_MOVE, 2_500f)
        assertEquals(Rect(1750, 1312, 2250, 1687), crop())
        touch(MotionEvent.ACTION_UP)
        AppRule.waitFor("the take to end") { isIn(VideoCaptureViewModel.RECORD_NONE) }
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
        AppRule.waitFor("the draft deleted") { drafts().isEmpty() }
    }
}
