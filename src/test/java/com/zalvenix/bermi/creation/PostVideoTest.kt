package com.zalvenix.bermi.creation

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.zalvenix.bermi.BermiApplication
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.common2.RepositoryProvider
import com.zalvenix.bermi.mvvm.common.media.MediaInfo
import com.zalvenix.bermi.mvvm.common.media.TrimmerDraft
import com.zalvenix.bermi.mvvm.pages.mediaprocessing.ProcessingWindow
import com.zalvenix.bermi.mvvm.services.MediaUploadService
import com.zalvenix.bermi.retrofit.request.GetMyVideosRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import com.zalvenix.bermi.testing.AppRule

/**
 * Job 25, post a video: the upload service trims and scales the video with ffmpeg and sends it to
 * `user_upload_video`, while the progress window over the open page follows it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FfprobeMediaRetriever::class])
class PostVideoTest {
    @get:Rule
    val app = AppRule()
    private val server get() = app.server
    private lateinit var userHash: String

    @Before
    fun setUp() {
        CreationDevice.setUp()
        userHash = app.state().addUser("creator", "creator@example.com", "secret9").userHash
        app.signIn("creator@example.com", "secret9")
    }

    /** Starts the upload service with the media as the post page does, and opens its progress window over a page. */
    private fun upload(info: MediaInfo): android.app.Activity {
        val intent = Intent(CreationDevice.app, MediaUploadService::class.java)
            .putExtra("com.zalvenix.bermi.Service.EXTRA_MEDIA_INFO", info)
        val service = Robolectric.buildService(MediaUploadService::class.java, intent).create().startCommand(0, 1).get()
        val page = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        val window = ProcessingWindow(page)
        (service.onBind(intent) as MediaUploadService.UploadBinder).subscribe(window.getPresenter())
        shadowOf(Looper.getMainLooper()).idle()
        return page
    }

    /** The percentage the progress window shows over the page. */
    private fun windowText(page: android.app.Activity): String? =
        Shadow.extract<ShadowWindowManagerImpl>(page.windowManager).views
            .firstNotNullOfOrNull { it.findViewById<TextView>(ViewIds.progressTextView) }?.text?.toString()

    @Test
    fun aPostedVideoReachesTheServerAndTheProfile() {
        val video = CreationDevice.video("clip.mp4", 6)
        val info = MediaInfo(0, listOf(video.path), "library", "#dance my first clip #fun", "dance fun",
            false, false, true).apply {
            clipStart = 1_000L
            clipEnd = 5_000L
        }
        val page = upload(info)
        CreationDevice.idleUntil { synchronized(server.state()) { server.state().videosOf(userHash).isNotEmpty() } }

        val posted = synchronized(server.state()) { server.state().videosOf(userHash).single() }
        assertEquals("#dance my first clip #fun", posted.title)
        assertEquals("library", posted.uploadFrom)
        CreationDevice.idleUntil { windowText(page) == "100%" }

        // The profile's posted tab reads the user's videos with this request.
        val mine = BermiApplication.getInstance().serviceApi
            .getMyVideos(GetMyVideosRequest(userHash, userHash, 20, 0)).blockingFirst().data
        assertEquals(listOf(posted.id), mine.map { it.id })
    }

    @Test
    fun aFailedUploadKeepsTheDraft() {
        val video = CreationDevice.video("draft.mp4", 5)
        val info = MediaInfo(0, listOf(video.path), "library", "lost #clip", "clip", false, false, true).apply {
            clipStart = 0L
            clipEnd = 4_000L
            draft = TrimmerDraft(video.path, 0, 4_000, 0)
        }
        server.state().reset() // the session is no longer known: the upload is refused
        upload(info)
        val repository = RepositoryProvider.getRepository(CreationDevice.app)
        CreationDevice.idleUntil { repository.fetchVideoDrafts().blockingFirst().isNotEmpty() }

        assertEquals(listOf(video.path), repository.fetchVideoDrafts().blockingFirst().map { it.path })
        assertTrue(synchronized(server.state()) { server.state().videos.isEmpty() })
        CreationDevice.idleUntil { ShadowToast.getTextOfLatestToast() != null }
    }
}
