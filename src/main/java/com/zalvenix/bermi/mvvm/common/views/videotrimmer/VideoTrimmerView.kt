/*
 * Builds a vertical column: a title above a strip, in which a horizontal RecyclerView of frames
 * lies under a SlidingWindowView of the same height. The chainable setters pass their settings to
 * a VideoTrimmerPresenter. That presenter calls back through the TrimmerView members to set the
 * title, the selection, the scroll position and the frames. The window view and the scroll
 * listener report drags and scrolls to the same presenter. load defers presenter.show until the
 * view has a width, and a draft restored before then waits in pendingDraft until show has run.
 */
package com.zalvenix.bermi.mvvm.common.views.videotrimmer

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common2.RepositoryProvider
import com.zalvenix.bermi.mvvm.common.media.TrimmerDraft
import java.io.File

/**
 * The trimmer under the preview: a title with the selected length, a filmstrip of the video's
 * frames that scrolls through videos longer than the selection window, and a [SlidingWindowView]
 * that selects a range inside the window. A [VideoTrimmerPresenter] keeps the state; the
 * [TrimmerListener] hears every range change in milliseconds of the video.
 */
class VideoTrimmerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), TrimmerView {

    /**
     * onInteraction and onRangeSettled have empty defaults, so implementers only have to provide
     * the first three.
     */
    interface TrimmerListener {
        fun onRangeDragStarted(startMillis: Long, endMillis: Long)
        fun onRangeChanged(startMillis: Long, endMillis: Long)
        fun onPlaybackCompleted()
        fun onInteraction() {}
        fun onRangeSettled(startMillis: Long, endMillis: Long) {}
    }

    /**
     * Built as a field initializer, which runs before the init block, so the presenter exists when
     * init attaches it and hands it to windowView.
     */
    private val presenter: TrimmerPresenter = VideoTrimmerPresenter(
        RepositoryProvider.getRepository(context),
        RepositoryProvider.getResourceProvider(context),
        RepositoryProvider.getInstance(context),
        RepositoryProvider.getSchedulerProvider()
    )
    private val titleView = TextView(context)
    private val framesView = RecyclerView(context)
    private val windowView = SlidingWindowView(context)
    private var horizontalPadding = 0
    private var shown = false
    private var pendingDraft: TrimmerDraft? = null

    init {
        orientation = VERTICAL
        titleView.setTextColor(Color.WHITE)
        titleView.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.dp_12))
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        val strip = FrameLayout(context)
        val height = resources.getDimensionPixelSize(R.dimen.video_trimmer_height)
        framesView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        strip.addView(framesView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height))
        strip.addView(windowView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height))
        addView(strip, LayoutParams(LayoutParams.MATCH_PARENT, height))
        // This cast requires the presenter to be a VideoTrimmerPresenter. It also serves as the
        // scroll listener in showFrames, so handle drags and frame scrolls feed the same state.
        windowView.listener = presenter as VideoTrimmerPresenter
        presenter.attachView(this)
    }

    val trimmerDraft: TrimmerDraft
        get() = presenter.draft

    /**
     * Every setter returns this so the calls can be chained before load.
     */
    fun setSourceFile(file: File): VideoTrimmerView {
        presenter.setVideo(file)
        return this
    }

    fun setMaxDuration(seconds: Int): VideoTrimmerView {
        presenter.setMaxDuration(seconds)
        return this
    }

    fun setMinDuration(seconds: Int): VideoTrimmerView {
        presenter.setMinDuration(seconds)
        return this
    }

    fun setThumbnailCount(count: Int): VideoTrimmerView {
        presenter.setFrameCount(count)
        return this
    }

    /**
     * The padding is truncated to whole pixels (15.7 becomes 15) and set on both sides of the
     * window view. showFrames also passes it to the frame decoration and scroll listener, and
     * slidingWindowWidth subtracts it twice.
     */
    fun setHorizontalPadding(padding: Float): VideoTrimmerView {
        horizontalPadding = padding.toInt()
        windowView.setPadding(horizontalPadding, 0, horizontalPadding, 0)
        return this
    }

    fun setListener(listener: TrimmerListener): VideoTrimmerView {
        presenter.setListener(listener)
        return this
    }

    /**
     * Shows the frames once the view has its width, then applies a draft restored meanwhile.
     */
    fun load() {
        // Resetting shown makes a restoreDraft call that arrives between this load and its show
        // wait in pendingDraft instead of reaching the presenter early.
        shown = false
        if (width > 0) {
            show()
        } else {
            // A view with no width has not been laid out yet; a posted runnable runs on the UI
            // thread after the current pass, by which time layout has usually given it a width.
            post { show() }
        }
    }

    private fun show() {
        presenter.show()
        shown = true
        // The draft is applied after presenter.show and then cleared, so it lands on the newly
        // shown trimmer and is applied only once.
        pendingDraft?.let { presenter.applyDraft(it) }
        pendingDraft = null
    }

    fun restoreDraft(draft: TrimmerDraft) {
        if (shown) presenter.applyDraft(draft) else pendingDraft = draft
    }

    /**
     * Before layout the screen width stands in. Example: width 0, screen 1080 px and padding 32
     * give 1080 − 64 = 1016.
     */
    override val slidingWindowWidth: Int
        get() = (if (width > 0) width else resources.displayMetrics.widthPixels) - 2 * horizontalPadding

    override fun setTitle(title: String) {
        titleView.text = title
    }

    override fun setSelectedFractions(startFraction: Float, endFraction: Float) {
        windowView.setFractions(startFraction, endFraction)
    }

    /**
     * The cast holds because init installs a LinearLayoutManager. The offset places the given
     * frame that many pixels from the start of the list.
     */
    override fun setWindowOffsets(framePosition: Int, frameOffset: Int) {
        (framesView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(framePosition, frameOffset)
    }

    override fun showFrames(videoFile: File, framesPoints: List<Long>, windowWidth: Int) {
        // A new set of frames starts with the whole window selected.
        windowView.setFractions(0f, 1f)
        // The old decorations and scroll listeners are removed first. Otherwise repeated calls
        // would stack them, adding the padding more than once and reporting each scroll several
        // times.
        while (framesView.itemDecorationCount > 0) framesView.removeItemDecorationAt(0)
        framesView.clearOnScrollListeners()
        framesView.addItemDecoration(TrimmerItemDecoration(horizontalPadding, Color.BLACK))
        framesView.addOnScrollListener(TrimmerScrollListener(horizontalPadding, presenter as VideoTrimmerPresenter))
        framesView.adapter = ThumbnailAdapter(videoFile, framesPoints, windowWidth)
    }
}
