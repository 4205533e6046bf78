package com.zalvenix.bermi.creation

import com.zalvenix.bermi.R
import com.zalvenix.bermi.common2.RepositoryProvider
import com.zalvenix.bermi.photopicker.PhotoPickerConfirmFragment
import com.zalvenix.bermi.mvvm.common.media.MediaInfo
import com.zalvenix.bermi.testing.AppRule
import com.zalvenix.bermi.mvvm.common.media.TrimmerDraft
import com.zalvenix.bermi.mvvm.common.views.videotrimmer.TrimmerView
import com.zalvenix.bermi.mvvm.common.views.videotrimmer.VideoTrimmerPresenter
import com.zalvenix.bermi.mvvm.common.views.videotrimmer.VideoTrimmerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The trimmer's selection rules (job 24): at most 30 s and at least 3 s, drafts checked in the
 * same unit, ranges reported in the video's own time when the window has scrolled (the preview of a
 * video under 30 s ending with it is checked in [PostVideoTest]); a kept draft, reopened from the profile's drafts page,
 * comes back at its place in the video.
 */
@RunWith(RobolectricTestRunner::class)
class TrimmerSelectionTest {
    @get:Rule
    val app = AppRule()
    private val ranges = mutableListOf<Pair<Long, Long>>()

    private fun presenterFor(video: File): VideoTrimmerPresenter {
        val app = CreationDevice.app
        return VideoTrimmerPresenter(RepositoryProvider.getRepository(app), RepositoryProvider.getResourceProvider(app),
            RepositoryProvider.getInstance(app), RepositoryProvider.getSchedulerProvider()).apply {
            setListener(object : VideoTrimmerView.TrimmerListener {
                override fun onRangeDragStarted(startMillis: Long, endMillis: Long) {}
                override fun onRangeChanged(startMillis: Long, endMillis: Long) { ranges += startMillis to endMillis }
                override fun onPlaybackCompleted() {}
            })
            attachView(object : TrimmerView {
                override val slidingWindowWidth = 1000
                override fun setTitle(title: String) {}
                override fun setSelectedFractions(startFraction: Float, endFraction: Float) {}
                override fun setWindowOffsets(framePosition: Int, frameOffset: Int) {}
                override fun showFrames(videoFile: File, framesPoints: List<Long>, windowWidth: Int) {}
            })
            setVideo(video)
            show()
        }
    }

    @Test
    fun selectionsStayBetweenThreeAndThirtySeconds() {
        val presenter = presenterFor(CreationDevice.video("twenty.mp4", 20))
        // A 20 s video fits in the window and is selected whole.
        assertEquals(0L to 20_000L, presenter.draft.rawStartMillis to presenter.draft.rawEndMillis)
        assertFalse(presenter.onSelectionChanged(0.5f, 0.6f))
        assertTrue(presenter.onSelectionChanged(0.25f, 0.5f))
        assertEquals(5_000L to 10_000L, ranges.last())

        // A draft shorter than 3 s is not applied; one of 4 s is.
        presenter.applyDraft(TrimmerDraft(presenter.draft.path, 1_000, 3_000, 0))
        assertEquals(5_000L, presenter.draft.rawStartMillis)
        presenter.applyDraft(TrimmerDraft(presenter.draft.path, 1_000, 5_000, 0))
        assertEquals(1_000L to 5_000L, presenter.draft.rawStartMillis to presenter.draft.rawEndMillis)
    }

    @Test
    fun aScrolledWindowReportsTheVideosTime() {
        val presenter = presenterFor(CreationDevice.video("ninety.mp4", 90))
        assertEquals(30_000L, presenter.draft.rawEndMillis)
        presenter.onPositionScrolled(0.5f, 5, 0)
        assertEquals(45_000L to 75_000L, ranges.last())
        presenter.onSelectionChanged(0f, 0.5f)
        assertEquals(45_000L to 60_000L, ranges.last())
    }

    @Test
    fun aDraftReopensFromTheProfileAtItsPlaceInTheVideo() {
        CreationDevice.setUp()
        app.state().addUser("creator", "creator@example.com", "secret9")
        app.signIn("creator@example.com", "secret9")
        val video = CreationDevice.video("forty.mp4", 40)
        // a draft the trimmer kept: 1-5 s of its window, which had scrolled 10 s into the video
        RepositoryProvider.getRepository(CreationDevice.app).saveVideoDraft(TrimmerDraft(video.path, 1_000, 5_000, 10_000)).blockingFirst()

        val picker = CreationDevice.openTheOnlyDraft()
        // the library tab hands the draft to the trimmer, which restores it and goes on to the post page
        AppRule.waitFor("the post page") { CreationDevice.fragment(picker, PhotoPickerConfirmFragment::class.java)?.view != null }
        val media = CreationDevice.fragment(picker, PhotoPickerConfirmFragment::class.java)!!
            .requireArguments().getParcelable<MediaInfo>("ARG_MEDIA_INFO")!!
        assertEquals(listOf(video.path), media.paths)
        assertEquals(11_000L to 15_000L, media.clipStart to media.clipEnd)
    }
}
