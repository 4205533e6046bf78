/*
 * Everything is placed by xOf from the two stored fractions. Touches pick the nearer handle, move
 * it without letting it pass the other one, and store only the values the listener accepts. Up or
 * cancel ends the drag.
 */
package com.zalvenix.bermi.mvvm.common.views.videotrimmer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * The selection drawn over the trimmer's filmstrip: two handles whose places are fractions
 * (0 to 1) of the window between the horizontal paddings. Dragging a handle asks the listener
 * whether the new selection is allowed; a refused move keeps the previous selection.
 */
class SlidingWindowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    interface SlidingWindowListener {
        fun onSelectionStarted()

        /**
         * Returns false to refuse the selection.
         */
        fun onSelectionChanged(startFraction: Float, endFraction: Float): Boolean

        fun onSelectionFinished(startFraction: Float, endFraction: Float)
    }

    var listener: SlidingWindowListener? = null

    /**
     * 12 dp in pixels. It sets each handle's drawn width and also the touch reach, because a down
     * must land within two handle widths of a handle.
     */
    private val handleWidth = 12 * resources.displayMetrics.density
    private val framePaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
    }
    private val handlePaint = Paint().apply { color = Color.WHITE }
    /**
     * ARGB colour: semi-transparent black laid over the parts of the strip outside the selection.
     */
    private val shadePaint = Paint().apply { color = 0x99000000.toInt() }

    var startFraction = 0f
        private set
    var endFraction = 1f
        private set

    /**
     * 0 when no handle is dragged, -1 for the start handle and 1 for the end handle.
     */
    private var dragged = 0

    private val windowWidth: Float
        get() = (width - paddingLeft - paddingRight).toFloat()

    /**
     * Each value is clamped on its own and the pair is not reordered, so (-0.2, 1.5) is stored as
     * (0, 1). Stored values trigger a redraw.
     */
    fun setFractions(startFraction: Float, endFraction: Float) {
        this.startFraction = startFraction.coerceIn(0f, 1f)
        this.endFraction = endFraction.coerceIn(0f, 1f)
        invalidate()
    }

    /**
     * Example: paddingLeft 16 and width 336 with paddingRight 16 give windowWidth 304, so fraction
     * 0.5 maps to x = 16 + 152 = 168.
     */
    private fun xOf(fraction: Float) = paddingLeft + windowWidth * fraction

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Before layout, or when the paddings fill the width, windowWidth is zero or less and the
        // division below would be meaningless, so the touch is not consumed.
        if (windowWidth <= 0f) return false
        // A finger past either edge clamps to 0 or 1, which pins the handle at that edge.
        val fraction = ((event.x - paddingLeft) / windowWidth).coerceIn(0f, 1f)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val toStart = abs(event.x - xOf(startFraction))
                val toEnd = abs(event.x - xOf(endFraction))
                // With density 2 the handle is 24 px wide and the reach is 48 px. A down 60 px
                // from both handles returns false, and the gesture is left to other views.
                if (minOf(toStart, toEnd) > handleWidth * 2) return false
                // A tie goes to the start handle, so when both handles sit at the same place, only
                // the start handle can be grabbed, and it moves left.
                dragged = if (toStart <= toEnd) -1 else 1
                // Keeps ancestors from intercepting the rest of the gesture once a handle is
                // grabbed.
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onSelectionStarted()
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragged == 0) return false
                // Example: with start 0.2 and end 0.6, dragging the start handle to 0.8 gives
                // start 0.6, so the handles meet but never cross.
                val start = if (dragged < 0) minOf(fraction, endFraction) else startFraction
                val end = if (dragged > 0) maxOf(fraction, startFraction) else endFraction
                // A missing listener counts as acceptance; only an explicit false keeps the old
                // fractions.
                if (listener?.onSelectionChanged(start, end) != false) {
                    setFractions(start, end)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragged == 0) return false
                dragged = 0
                // Reports the stored fractions, which are the last accepted ones and may differ
                // from where the finger was lifted.
                listener?.onSelectionFinished(startFraction, endFraction)
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = xOf(startFraction)
        val right = xOf(endFraction)
        val h = height.toFloat()
        // Draws the shades first, then the frame, then the handles. The start handle is drawn left
        // of the selection and the end handle right of it, so at fraction 0 or 1 a handle lies in
        // the padding.
        canvas.drawRect(paddingLeft.toFloat(), 0f, left, h, shadePaint)
        canvas.drawRect(right, 0f, (width - paddingRight).toFloat(), h, shadePaint)
        canvas.drawRect(left, 0f, right, h, framePaint)
        canvas.drawRect(left - handleWidth, 0f, left, h, handlePaint)
        canvas.drawRect(right, 0f, right + handleWidth, h, handlePaint)
    }
}
