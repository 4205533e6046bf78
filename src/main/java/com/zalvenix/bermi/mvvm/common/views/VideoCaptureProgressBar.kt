/*
 * Draws recording progress as a horizontal bar over the background color. It paints a fill up to
 * progress, a marker at minProgress, a thin marker at each bookmark, an end marker at progress,
 * and a pulsing highlight over the last bookmarked segment. All positions go through progressToX,
 * which scales by maxProgress and the view width. Setting progress hides the end marker and
 * setBookmarks shows it again. setConfirmingDeletion drives a repeating alpha animation that runs
 * only while deletion is being confirmed and the view is attached.
 */
package com.zalvenix.bermi.mvvm.common.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.zalvenix.bermi.R
import kotlin.math.roundToInt

class VideoCaptureProgressBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
): View(context, attrs, defStyle) {

    /**
     * Highlight opacity factor from 0 to 1, set by the animator and put back to 1 when it stops.
     */
    private var alpha = 1.0f
    private lateinit var barPaint: Paint
    private lateinit var bookmarkPaint: Paint
    private lateinit var endBookmarkPaint: Paint
    private lateinit var minProgressBookmarkPaint: Paint
    private lateinit var confirmDeletionPaint: Paint
    /**
     * Same units as progress. drawConfirmDeletion takes the last two entries as the bounds of the
     * final segment, so their order matters.
     */
    private val bookmarks = mutableListOf<Long>()
    /**
     * True after setBookmarks, false after any progress assignment.
     */
    private var showEndBookmark = true
    private var confirmingDeletion = false

    private var backgroundColor = Color.GRAY
    private var barColor = Color.WHITE
    private var bookmarkColor = Color.BLUE
    private var bookmarkWidth = 1f
    private var minProgressBookmarkColor = Color.WHITE
    private var minProgressBookmarkWidth = 2f
    private var endBookmarkColor = Color.BLUE
    private var endBookmarkWidth = 2f
    private var confirmDeletionColor = Color.RED
    /**
     * Divisor in progressToX; every assignment triggers a redraw.
     */
    var maxProgress: Long = 100
        set(value) {
            field = value
            invalidate()
        }

    private var animator: Animator? = null

    var minProgress: Long = 30
        set(value) {
            field = value
            invalidate()
        }

    private var currentProgress = 0L

    var progress: Long
        get() = currentProgress
        set(value) {
            currentProgress = value
            showEndBookmark = false
            invalidate()
        }

    init {
        // Attributes are read before initPaints because each Paint copies its color once, and the
        // colors are not read again later.
        readAttributes(attrs)
        initPaints()
        setBackgroundColor(backgroundColor)
        if (isInEditMode) {
            maxProgress = 100
            minProgress = 30
            // Set directly so the end bookmark stays visible in the preview.
            currentProgress = 17
            bookmarks.add(4)
            bookmarks.add(13)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Drawing order sets the stacking: the fill is drawn first and the deletion highlight
        // last, on top of every marker.
        super.onDraw(canvas)
        drawBar(canvas)
        drawMinProgressBookmark(canvas)
        drawBookmarks(canvas)
        drawEndBookmark(canvas)
        drawConfirmDeletion(canvas)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            // Each index is a position in the VideoCaptureProgressBar styleable array; each read
            // falls back to the current field value.
            val typed = resources.obtainAttributes(attrs, R.styleable.VideoCaptureProgressBar)
            try {
                val maxValue = typed.getInteger(7, maxProgress.toInt()).toLong()
                Math.max(0L, maxValue)
                maxProgress = maxValue
                val minValue = typed.getInteger(8, minProgress.toInt()).toLong()
                Math.max(0L, minValue)
                minProgress = minValue
                backgroundColor = typed.getColor(1, backgroundColor)
                barColor = typed.getColor(0, barColor)
                bookmarkColor = typed.getColor(2, bookmarkColor)
                bookmarkWidth = typed.getDimension(3, bookmarkWidth)
                minProgressBookmarkColor = typed.getColor(9, minProgressBookmarkColor)
                minProgressBookmarkWidth = typed.getDimension(10, minProgressBookmarkWidth)
                endBookmarkColor = typed.getColor(5, endBookmarkColor)
                endBookmarkWidth = typed.getDimension(6, endBookmarkWidth)
                confirmDeletionColor = typed.getColor(4, confirmDeletionColor)
            } finally {
                // Recycling in finally releases the TypedArray even if a read throws.
                typed.recycle()
            }
        }
    }

    private fun initPaints() {
        barPaint = Paint().also {
            it.color = barColor
        }
        bookmarkPaint = Paint().also {
            it.color = bookmarkColor
        }
        endBookmarkPaint = Paint().also {
            it.color = endBookmarkColor
        }
        minProgressBookmarkPaint = Paint().also {
            it.color = minProgressBookmarkColor
        }
        confirmDeletionPaint = Paint().also {
            it.color = confirmDeletionColor
        }
    }

    private fun startAnimation() {
        // The null check keeps a single animator. Alpha goes from 0 to 1 in 600 ms and back, so
        // one pulse takes 1200 ms and repeats until cancelled.
        if (animator != null) {
            return
        }
        animator = ValueAnimator.ofFloat(0f, 1f).also {
            it.addUpdateListener {
                alpha = it.animatedValue as Float
                invalidate()
            }
            it.duration = 600
            it.repeatMode = ValueAnimator.REVERSE
            it.repeatCount = ValueAnimator.INFINITE
            it.start()
        }
    }

    private fun stopAnimation() {
        animator?.let {
            it.cancel()
            // Resetting alpha keeps a stopped highlight fully opaque; clearing the field lets
            // startAnimation create a new animator.
            alpha = 1f
            animator = null
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detaching stops the pulse but keeps confirmingDeletion, so the pulse restarts here when
        // the view is attached again.
        if (confirmingDeletion) {
            startAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        stopAnimation()
        super.onDetachedFromWindow()
    }

    fun setBookmarks(bookmarks: List<Long>) {
        this.bookmarks.clear()
        // Copies the elements, so later changes to the caller's list are not drawn.
        this.bookmarks.addAll(bookmarks)
        showEndBookmark = true
        invalidate()
    }

    /**
     * Turning it on is ignored when there are no bookmarks, because the highlight ends at the last
     * bookmark.
     */
    fun setConfirmingDeletion(confirmingDeletion: Boolean) {
        if (confirmingDeletion && bookmarks.isEmpty()) {
            return
        }
        if (confirmingDeletion) {
            this.confirmingDeletion = true
            startAnimation()
        } else {
            this.confirmingDeletion = false
            // Turning the highlight off always proceeds, even with no bookmarks.
            stopAnimation()
        }
        invalidate()
    }

    private fun progressToX(progress: Long): Float {
        // Example: width 300, maxProgress 100 and progress 17 give x = 51. Values past maxProgress
        // stop at the right edge, but negative ones are not clamped.
        return (progress.toFloat() / maxProgress * width)
                .coerceAtMost(width.toFloat())
    }

    private fun drawBar(canvas: Canvas) {
        val currentX = progressToX(progress)
        canvas.drawRect(0f, 0f, currentX, height.toFloat(), barPaint)
    }

    private fun drawBookmarks(canvas: Canvas) {
        // Each bookmark is a rect of bookmarkWidth centered on its x and clipped to the view; one
        // at 0 with width 1 spans 0 to 0.5.
        val halfBookmarkWidth = bookmarkWidth / 2

        for (bookmark in bookmarks) {
            val x = progressToX(bookmark)
            val xStart = (x - halfBookmarkWidth)
                    .coerceAtLeast(0f)
            val xEnd = (x + halfBookmarkWidth)
                    .coerceAtMost(width.toFloat())
            canvas.drawRect(xStart, 0f, xEnd, height.toFloat(), bookmarkPaint)
        }
    }

    private fun drawConfirmDeletion(canvas: Canvas) {
        if (!confirmingDeletion || bookmarks.isEmpty()) {
            return
        }
        // With a single bookmark the segment starts at 0.
        val lastInterval = if (bookmarks.size > 1) {
            bookmarks[bookmarks.size - 2]
        } else 0L
        val currentX = progressToX(bookmarks.last())
        val previousX = progressToX(lastInterval)
        val halfBookmarkWidth = bookmarkWidth / 2
        // Example: bookmarks 4 and 13 with maxProgress 100, width 300 and bookmarkWidth 1 give a
        // rect from 11.5 to 39, and animator alpha 0.5 gives paint alpha 128.
        confirmDeletionPaint.alpha = (alpha * 255).roundToInt()
        canvas.drawRect(
                (previousX - halfBookmarkWidth).coerceAtLeast(0f),
                0f,
                currentX,
                height.toFloat(),
                confirmDeletionPaint
        )
    }

    private fun drawEndBookmark(canvas: Canvas) {
        if (!showEndBookmark) {
            return
        }
        val x = progressToX(progress)
        // Unlike the other markers, this one lies wholly left of x, so its right edge sits exactly
        // at the end of the fill.
        canvas.drawRect(
                (x - endBookmarkWidth)
                        .coerceAtLeast(0f),
                0f,
                x,
                height.toFloat(),
                endBookmarkPaint
        )
    }

    private fun drawMinProgressBookmark(canvas: Canvas) {
        // Always drawn, centered on minProgress and clipped to the view like the bookmarks.
        val x = progressToX(minProgress)
        val halfBookmarkWidth = minProgressBookmarkWidth / 2
        val xStart = (x - halfBookmarkWidth)
                .coerceAtLeast(0f)
        val xEnd = (x + halfBookmarkWidth)
                .coerceAtMost(width.toFloat())
        canvas.drawRect(xStart, 0f, xEnd, height.toFloat(), minProgressBookmarkPaint)
    }
}
