/*
 * Holds the trimmer's state and turns view events into millisecond ranges. Once configured, show()
 * reads the video duration, caps the selectable span at maxSelectionMs, builds thumbnail
 * timestamps and hands them to the view. Handle drags set startMs and endMs as fractions of
 * maxSelectionMs, while scrolling sets windowOffsetMs as a fraction of durationMs. The listener
 * receives their sum, clamped to the duration. The draft property and applyDraft save and restore
 * this state, and applyDraft relies on show() having already set maxSelectionMs.
 */
package com.zalvenix.bermi.mvvm.common.views.videotrimmer

import com.zalvenix.bermi.R
import com.zalvenix.bermi.mvvm.viewmodel.analytics.EventTracker
import com.zalvenix.bermi.base.resource.ResourceProvider
import com.zalvenix.bermi.schedulers.SchedulerProvider
import com.zalvenix.bermi.mvvm.common.media.TrimmerDraft
import com.zalvenix.bermi.mvvm.common.views.mvp.BasePresenter
import com.zalvenix.bermi.mvvm.model.IRepository
import java.io.File
import kotlin.math.ceil
import kotlin.math.roundToLong

class VideoTrimmerPresenter(
    repository: IRepository,
    resource: ResourceProvider,
    eventTracker: EventTracker,
    schedulerProvider: SchedulerProvider
) : BasePresenter<TrimmerView>(repository, resource, eventTracker, schedulerProvider),
    TrimmerPresenter,
    SlidingWindowView.SlidingWindowListener,
    TrimmerScrollListener.ScrollCallback {

    private var listener: VideoTrimmerView.TrimmerListener? = null

    //
    // Config
    //
    private var video: File? = null
    private var maxDurationSec: Int = 30
    private var minDurationSec: Int = 3
    private var frameCount: Int = 10


    private var durationMs: Long = 0L
    private var maxSelectionMs: Long = 0L
    private var startMs: Long = 0L
    private var endMs: Long = 0L
    private var windowOffsetMs: Long = 0L
    private var scrollPosition: Int = 0
    private var scrollOffset: Int = 0

    override fun setVideo(video: File) {
        this.video = video
    }

    override fun setMaxDuration(maxDuration: Int) {
        this.maxDurationSec = maxDuration
    }

    override fun setMinDuration(minDuration: Int) {
        this.minDurationSec = minDuration
    }

    override fun setFrameCount(frameCount: Int) {
        this.frameCount = frameCount
    }

    override fun setListener(listener: VideoTrimmerView.TrimmerListener) {
        this.listener = listener
    }

    //
    // Operations
    //

    val isConfigValid: Boolean
        get() = video != null && maxDurationSec > 0 && minDurationSec > 0 && maxDurationSec >= minDurationSec

    override fun show() {
        if (!isConfigValid) return

        val videoFile = this.video ?: return
        val videoFilePath = videoFile.path

        durationMs = resource.getVideoDurationMs(videoFilePath)
        // Videos shorter than the minimum never get a filmstrip.
        if (durationMs < minDurationSec * 1000L) return

        maxSelectionMs = minOf(durationMs, maxDurationSec * 1000L)

        // Calculate frames timestamps
        val timeSpan = maxSelectionMs / frameCount
        val framesPoints = mutableListOf<Long>()
        // Timestamps are spaced maxSelectionMs / frameCount apart, so frameCount must be positive
        // and maxSelectionMs at least frameCount for a non-zero step. For example, a 45000 ms
        // video with a 30 s cap steps by 3000 ms and yields 15 points, from 0 to 42000.
        for (point in 0 until durationMs step timeSpan) {
            framesPoints.add(point)
            // When the whole video fits the window, the list is capped at frameCount points. For
            // example, 20005 ms steps by 2000 and stops at 18000 instead of adding 20000.
            if (durationMs == maxSelectionMs && framesPoints.size == frameCount) break
        }

        view?.let { trimmerView ->
            val windowWidth = ceil(trimmerView.slidingWindowWidth.toFloat() / frameCount).toInt()

            startMs = 0L
            endMs = maxSelectionMs
            updateTitle(endMs.toTimeSeconds())

            // Each thumbnail gets ceil(slidingWindowWidth / frameCount) pixels; for example, 1005
            // px over 10 frames gives 101. The selection is reset to the full maxSelectionMs
            // before the frames are shown.
            view?.showFrames(videoFile, framesPoints, windowWidth)
        }
    }

    override fun applyDraft(draft: TrimmerDraft) {
        // A draft is applied only if its start is non-negative, its end is positive and its span
        // meets the minimum. Otherwise the current state is kept without any notice.
        if (draft.rawStartMillis >= 0 &&
            draft.rawEndMillis > 0 &&
            (draft.rawEndMillis - draft.rawStartMillis) >= minDurationSec * 1000L
        ) {
            updateTitleForDraft(draft)
            applyDraftSelection(draft)
            applyDraftWindow(draft)
        }
    }

    /**
     * Returns trimmer state snapshot.
     */
    override val draft: TrimmerDraft
        get() {
            val videoPath = video?.path ?: ""
            return TrimmerDraft(
                videoPath,
                startMs,
                endMs,
                windowOffsetMs,
                scrollPosition,
                scrollOffset
            )
        }

    /**
     * Called when the user starts dragging the filmstrip.
     */
    override fun onScrollStarted() {
        // When the whole video fits in the selectable span there is no scroll offset to report, so
        // all three scroll callbacks return early.
        if (maxSelectionMs == durationMs) return
        listener?.onInteraction()
    }

    /**
     * Called on scroll idle, when the [RecyclerView] has settled to the current position.
     */
    override fun onScrollIdle() {
        if (maxSelectionMs == durationMs) return
        listener?.onRangeSettled(windowStart, windowEnd)
    }

    /**
     * Called when the trimmed video scrolled.
     * Parameters represent the scrolled fraction, the first visible frame position and its offset from the view left side.
     */
    override fun onPositionScrolled(sliderFraction: Float, framePosition: Int, frameOffset: Int) {
        if (maxSelectionMs == durationMs) return

        // The scroll fraction is of the full duration; for example, 60000 ms at fraction 0.17
        // gives an offset of 10200 ms. The frame position and offset are stored only for draft
        // snapshots.
        windowOffsetMs = (durationMs * sliderFraction).roundToLong()
        listener?.onRangeChanged(windowStart, windowEnd)
        scrollPosition = framePosition
        scrollOffset = frameOffset
    }

    override fun onSelectionChanged(startFraction: Float, endFraction: Float): Boolean {
        applySelectionFractions(startFraction, endFraction)

        val durationSeconds = (endMs - startMs).toTimeSeconds()
        // Seconds are truncated, so 2999 ms counts as 2 and is refused under a 3 s minimum. In
        // that case the method returns false without updating the title or notifying the listener.
        if (durationSeconds < minDurationSec) {
            return false
        }

        updateTitle(durationSeconds)
        listener?.onRangeChanged(windowStart, windowEnd)
        return true
    }

    override fun onSelectionFinished(startFraction: Float, endFraction: Float) {
        applySelectionFractions(startFraction, endFraction)
        listener?.onRangeSettled(windowStart, windowEnd)
    }

    private fun applySelectionFractions(startFraction: Float, endFraction: Float) {
        // Fractions are of maxSelectionMs, not of the whole video. The selection is therefore
        // relative to the visible window and is shifted by windowOffsetMs when reported.
        startMs = (maxSelectionMs * startFraction).roundToLong()
        endMs = (maxSelectionMs * endFraction).roundToLong()
    }

    private fun applyDraftSelection(draft: TrimmerDraft) {
        startMs = draft.rawStartMillis
        endMs = draft.rawEndMillis

        val startFraction = draft.rawStartMillis.toFloat() / maxSelectionMs
        val endFraction = draft.rawEndMillis.toFloat() / maxSelectionMs
        view?.setSelectedFractions(startFraction, endFraction)
    }

    private fun applyDraftWindow(draft: TrimmerDraft) {
        windowOffsetMs = draft.offsetMillis
        scrollPosition = draft.framePosition
        scrollOffset = draft.frameOffset
        view?.setWindowOffsets(scrollPosition, scrollOffset)
    }

    override fun onSelectionStarted() {
        listener?.onInteraction()
    }

    //
    // Util
    //

    private val windowStart: Long
        get() = minOf(startMs + windowOffsetMs, durationMs)

    /**
     * Both bounds add the scroll offset to the selection and clamp to durationMs. For example,
     * start 5000, end 15000 and offset 50000 in a 60000 ms video give 55000 and 60000.
     */
    private val windowEnd: Long
        get() = minOf(endMs + windowOffsetMs, durationMs)

    private fun updateTitle(durationSeconds: Int) {
        view?.setTitle(resource.getFormattedString(R.string.video_trimmer_selected, durationSeconds))
    }

    private fun updateTitleForDraft(draft: TrimmerDraft) {
        val selectedSeconds = (draft.rawEndMillis - draft.rawStartMillis).toTimeSeconds()
        updateTitle(selectedSeconds)
    }

    private fun Long.toTimeSeconds(): Int = (this / 1000).toInt()
}
