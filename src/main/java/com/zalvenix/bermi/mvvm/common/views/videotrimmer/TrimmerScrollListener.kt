/*
 * Turns the horizontal scroll of a LinearLayoutManager filmstrip into a fraction of the total
 * content width. On every scroll it reports that fraction together with the first fully visible
 * frame and that frame's left offset. It also reports the start of each drag gesture once, and
 * every return to idle.
 */
package com.zalvenix.bermi.mvvm.common.views.videotrimmer

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Listener that can detect left and right scroll offsets and idle/scrolling state of the
 * [RecyclerView] scrolling process.
 */
class TrimmerScrollListener(
    private val leftPadding: Int,
    private val callback: ScrollCallback
) : RecyclerView.OnScrollListener() {

    /**
     * Set on idle and cleared on the first drag, so onScrollStarted fires once per gesture and not
     * again if dragging resumes before idle.
     */
    private var dragPending = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val adapter = recyclerView.adapter ?: return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val firstChild = recyclerView.getChildAt(0) ?: return
        val frameSize = firstChild.width
        val position = layoutManager.findFirstCompletelyVisibleItemPosition()
        val firstVisibleFrame = layoutManager.findViewByPosition(position) ?: return
        // Pixels scrolled past the start, assuming every frame is as wide as the first child. For
        // example, padding 40, width 100 and position 2 at left 70 give 40 + 200 - 70 = 170, and
        // 10 frames give a fraction of 0.17.
        val scrolled = leftPadding + position * frameSize - firstVisibleFrame.left
        val contentSize = frameSize * adapter.itemCount
        val fraction = scrolled.toFloat() / contentSize
        callback.onPositionScrolled(fraction, position, firstVisibleFrame.left)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                dragPending = true
                callback.onScrollIdle()
            }
            RecyclerView.SCROLL_STATE_DRAGGING -> if (dragPending) {
                dragPending = false
                callback.onScrollStarted()
            }
        }
    }

    interface ScrollCallback {
        fun onPositionScrolled(sliderFraction: Float, framePosition: Int, frameOffset: Int)
        fun onScrollStarted()
        fun onScrollIdle()
    }
}
