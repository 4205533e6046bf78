/*
 * Surrounds a horizontal filmstrip with gutters that are spacing pixels wide. Item offsets push
 * the first item right and the last item left by spacing. After the children are drawn, any part
 * of a frame that has scrolled into a gutter is painted over in the given color, so the frames
 * appear to stop at the gutter edges.
 */
package com.zalvenix.bermi.mvvm.common.views.videotrimmer

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws paddings for left and right sides of the filmstrip.
 */
class TrimmerItemDecoration(
    private val spacing: Int,
    color: Int
) : RecyclerView.ItemDecoration() {

    private val paint: Paint = Paint().apply {
        this.color = color
        isAntiAlias = true
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val adapter = parent.adapter ?: return
        val itemPosition = parent.getChildAdapterPosition(view)
        when (itemPosition) {
            0 -> outRect.left = spacing
            // The first matching branch wins, so with a single item only the left offset is
            // applied.
            adapter.itemCount - 1 -> outRect.right = spacing
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val layoutManager = parent.layoutManager as? LinearLayoutManager ?: return
        drawLeftGap(c, parent, layoutManager)
        drawRightGap(c, parent, layoutManager)
    }

    private fun drawLeftGap(canvas: Canvas, parent: RecyclerView, layoutManager: LinearLayoutManager) {
        val firstChildView = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition())
        firstChildView?.let {
            // Paints from the first visible frame's left edge to the left gutter's inner edge. For
            // example, with spacing 40, a frame at left 10 fills 10..40, while a frame at left 60
            // gives right < left and nothing is drawn.
            drawGap(canvas, parent, it.left.toFloat(), spacing.toFloat())
        }
    }

    private fun drawRightGap(canvas: Canvas, parent: RecyclerView, layoutManager: LinearLayoutManager) {
        val lastChildView = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition())
        lastChildView?.let {
            drawGap(canvas, parent, (parent.width - spacing).toFloat(), it.right.toFloat())
        }
    }

    private fun drawGap(canvas: Canvas, parent: RecyclerView, left: Float, right: Float) {
        if (right > left) {
            canvas.drawRect(left, parent.paddingTop.toFloat(), right, parent.height.toFloat() - parent.paddingBottom, paint)
        }
    }
}
