/*
 * Draws section headings and dividers for a RecyclerView list of dated items. getItemOffsets
 * reserves space above the first row. It also reserves space above a row dated within the last
 * month but not the last week when that row follows a last-week row. onDraw then paints the "this
 * week" and "this month" labels into that space and a divider below each row except the last. Both
 * passes stay aligned only because they classify rows through the same isThisWeek, isThisMonthOnly
 * and isMonthBoundary checks on parsed date strings. Rows that are not DatedItem get no offsets at
 * all, not even horizontal insets.
 */
package com.zalvenix.bermi.mvvm.pages.notification

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.ItemAdapter
import com.zalvenix.bermi.util.DateUtils

class DateHeaderDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private var headerDividerStart: Int = 0
    private val paddingStart: Int = context.resources.getDimensionPixelSize(R.dimen.dp_17)
    private val paddingEnd: Int = context.resources.getDimensionPixelSize(R.dimen.dp_15)
    private val paddingBottom: Int = context.resources.getDimensionPixelSize(R.dimen.main_tab_height)
    private val headerPaddingTop: Int = context.resources.getDimensionPixelSize(R.dimen.dp_19)
    /**
     * Divider thickness is in raw pixels rather than a dimension resource, so it stays 1px at
     * every density.
     */
    private val dividerHeight: Int = 1
    private val dividerStartPadding: Int = context.resources.getDimensionPixelSize(R.dimen.dp_49)
    /**
     * This value is the short divider's width in pixels, counted from its left offset
     * dividerStartPadding.
     */
    private val dividerEndPadding: Int = context.resources.getDimensionPixelSize(R.dimen.dp_193)
    /**
     * The screen width in pixels is used as the heading divider's width, so it spans the row
     * whatever the paddings.
     */
    private val headerDividerEndPadding: Int = context.resources.displayMetrics.widthPixels
    /**
     * These are plain Views with a colour background that are laid out and drawn by hand onto the
     * canvas, not added to the view hierarchy.
     */
    private val dividerPaint: View = View(context).apply {
        setBackgroundResource(R.color.primaryTextColor_12)
    }
    private val headerDividerView: View = View(context).apply {
        setBackgroundResource(R.color.primaryTextColor_12)
    }
    private val thisWeekLabel: TextView = createHeaderLabel(context).apply {
        text = context.getString(R.string.this_week)
    }
    private val thisMonthLabel: TextView = createHeaderLabel(context).apply {
        text = context.getString(R.string.this_month)
    }
    private val dimen8 = context.resources.getDimension(R.dimen.dp_8)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter as? ItemAdapter ?: return
        val position = parent.getChildAdapterPosition(view)

        if (position == RecyclerView.NO_POSITION || adapter.getItemAt(position) !is DatedItem) return

        val currentItem = adapter.getItemAt(position)  as? DatedItem
        val prevItem = adapter.getItemAt(position - 1) as? DatedItem
        // The branches are exclusive, so a last row that also starts a group gets top space but no
        // bottom padding. With rows [week, week, month-only, month-only], row 0 gets top space,
        // row 2 gets top space as the boundary, and row 3 gets paddingBottom.
        when {
            position == 0 && (isThisWeek(currentItem?.date) || isThisMonthOnly(currentItem?.date)) ->
                outRect.top = headerPaddingTop
            isMonthBoundary(prevItem, currentItem) -> outRect.top = headerPaddingTop
            position == adapter.size() - 1 -> outRect.bottom = paddingBottom
        }

        // Horizontal insets apply to every dated row, whichever branch ran.
        outRect.left = paddingStart
        outRect.right = paddingEnd
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        val adapter = parent.adapter as? ItemAdapter ?: return
        val layoutManager = parent.layoutManager ?: return

        var hasDrawnMonthHeader = false

        // The loop walks every adapter position, but only rows the layout manager currently has a
        // view for are drawn; off-screen rows are skipped.
        for (index in 0 until adapter.size()) {
            val view = layoutManager.findViewByPosition(index) ?: continue
            val item = adapter.getItemAt(index) as? DatedItem ?: continue

            // Only position 0 can carry the week label, which matches the top space reserved for
            // it in getItemOffsets.
            if (index == 0 && isThisWeek(item.date)) {
                drawThisWeekLabel(view, canvas)
            }

            // Once per draw pass, the month label goes above the row that starts the month-only
            // group, which is the row that has header space reserved above it.
            val prevItem = if (index > 0) adapter.getItemAt(index - 1) as? DatedItem else null
            if (!hasDrawnMonthHeader && isThisMonthOnly(item.date) && (index == 0 || isMonthBoundary(prevItem, item))) {
                drawThisMonthLabel(view, canvas)
                hasDrawnMonthHeader = true
            }

            // The last row gets no divider, and a week-to-month transition gets the full-width
            // divider instead of the short one.
            if (index < adapter.size() - 1) {
                val nextItem = adapter.getItemAt(index + 1) as? DatedItem
                if (isMonthBoundary(item, nextItem)) {
                    drawHeaderDivider(canvas, view)
                } else {
                    drawDividerBelow(canvas, view)
                }
            }
        }
    }

    private fun drawThisWeekLabel(view: View, canvas: Canvas) {
        // Measuring with UNSPECIFIED gives the label its natural text size, and layout gives it
        // bounds; draw needs both to render anything.
        thisWeekLabel.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        thisWeekLabel.layout(0, 0, thisWeekLabel.measuredWidth, thisWeekLabel.measuredHeight)

        canvas.save()
        // This centres the label vertically in the reserved band. With top 100, paddingTop 0,
        // headerPaddingTop 40 and label height 20, y = 100 − 20 − 10 = 70, so the label spans
        // 70–90, centred in 60–100.
        canvas.translate(dimen8, view.top + view.paddingTop / 2f - headerPaddingTop / 2f - thisWeekLabel.measuredHeight /  2f)
        thisWeekLabel.draw(canvas)
        canvas.restore()
    }


    private fun drawThisMonthLabel(view: View, canvas: Canvas) {
        thisMonthLabel.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        thisMonthLabel.layout(0, 0, thisMonthLabel.measuredWidth, thisMonthLabel.measuredHeight)

        canvas.save()
        // The label's bottom edge sits on the row's top, inside the space reserved above that row.
        canvas.translate(dimen8, view.top.toFloat() - thisMonthLabel.measuredHeight)
        thisMonthLabel.draw(canvas)
        canvas.restore()
    }

    private fun drawDividerBelow(canvas: Canvas, view: View) {
        canvas.save()
        // The origin moves to the row's bottom edge, so the divider is laid out and drawn from 0,0
        // in local coordinates.
        canvas.translate(dividerStartPadding.toFloat(), view.bottom.toFloat())
        dividerPaint.layout(0, 0, dividerEndPadding, dividerHeight)
        dividerPaint.draw(canvas)
        canvas.restore()
    }

    private fun drawHeaderDivider(canvas: Canvas, view: View) {
        canvas.save()
        // Full-width divider between the last "this week" item and the first "this month" item
        canvas.translate(headerDividerStart.toFloat(), view.bottom.toFloat())
        headerDividerView.layout(0, 0, headerDividerEndPadding, dividerHeight)
        headerDividerView.draw(canvas)
        canvas.restore()
    }

    private fun isThisWeek(date: String?): Boolean {
        // A null or unparseable date counts as not this week.
        return date?.let { DateUtils.parseDate(it)?.let { it1 -> DateUtils.isWithinLastWeek(it1) } } ?: false
    }

    private fun isThisMonthOnly(date: String?): Boolean {
        val parsed = date?.let { DateUtils.parseDate(it) } ?: return false
        // Excluding the last week means a date falls into at most one of the two groups.
        return DateUtils.isWithinLastMonth(parsed) && !DateUtils.isWithinLastWeek(parsed)
    }

    // True when prev belongs to "this week" and curr to the rest of "this month"
    private fun isMonthBoundary(prev: DatedItem?, curr: DatedItem?): Boolean {
        return prev != null && curr != null && isThisWeek(prev.date) && isThisMonthOnly(curr.date)
    }

    /**
     * Both labels share the colour, the bold font and a pixel text size read from a dimension
     * resource.
     */
    private fun createHeaderLabel(context: Context): TextView {
        return TextView(context).apply {
            setTextColor(ContextCompat.getColor(context, R.color.primaryTextColor_27))
            typeface = ResourcesCompat.getFont(context, R.font.sfpro_bold)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.sp_9))
        }
    }
}
