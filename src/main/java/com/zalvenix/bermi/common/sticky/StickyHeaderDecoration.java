/*
 * Draws section headers over a RecyclerView, pinning the current section's header at the top and
 * letting the next section's header push it upward. Headers come from the nested adapter that
 * provider.getNestedAdapterAt returns for a position. Each is created, bound, measured and laid
 * out once, then cached by title. isHeaderChanged finds where a section starts by comparing
 * titles, getOrCreateHeader fills and reads the cache, and computeHeaderTranslation gives each
 * header's vertical offset at draw time.
 */
package com.zalvenix.bermi.common.sticky;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.common.ItemAdapter;

import java.util.HashMap;
import java.util.Map;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private ItemAdapter provider;
    /**
     * Cache keyed by header title and never cleared. Each holder keeps the data bound from the
     * first position that produced its title.
     */
    private Map<String, RecyclerView.ViewHolder> headers;
    /**
     * Extra height from the constructor's searchBarSize, added to each header's own height when
     * working out offsets.
     */
    private int headerHeight;

    public StickyHeaderDecoration(ItemAdapter provider, int searchBarSize) {
        this.provider = provider;
        this.headers = new HashMap<>();
        this.headerHeight = searchBarSize;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);

        // Positions with no nested adapter get no header. Calling getOrCreateHeader here fills the
        // cache during layout, before onDrawOver reads it.
        if (pos != RecyclerView.NO_POSITION && getOrCreateHeader(parent, pos) != null) {
            boolean headerChanged = isHeaderChanged(pos);
            if (headerChanged) {
                // Only builds and caches the header; no space is reserved for it.
                getOrCreateHeader(parent, pos).itemView.getHeight();
            }
        }
    }


    @Override
    public void onDrawOver(@NonNull Canvas c, RecyclerView parent, @NonNull RecyclerView.State state) {
        int count = parent.getChildCount();
        // Visits visible children in layout order. A header is drawn for the topmost child and for
        // each child that starts a new section.
        for (int layoutPos = 0; layoutPos < count; layoutPos++) {
            View child = parent.getChildAt(layoutPos);
            int adapterPos = parent.getChildAdapterPosition(child);
            if (adapterPos != RecyclerView.NO_POSITION && getOrCreateHeader(parent, adapterPos) != null) {
                if (layoutPos == 0 || isHeaderChanged(adapterPos)) {
                    View header = getOrCreateHeader(parent, adapterPos).itemView;
                    // save/restore keeps this translate from shifting the headers drawn later in
                    // the loop.
                    c.save();
                    float translation = computeHeaderTranslation(parent, child, header, adapterPos, layoutPos);
                    c.translate(0f, translation);
                    header.setTranslationY(translation);
                    header.draw(c);
                    c.restore();
                }
            }
        }
    }

    /**
     * Position 0 always starts a section. Otherwise a section starts where the title differs from
     * the previous one; titles A, A, B make position 2 a start. If either position lacks a nested
     * adapter, the result is false.
     */
    private boolean isHeaderChanged(int position) {
        boolean result = false;
        if (position == 0) {
            result = true;
        } else {
            int previousPosition = position - 1;
            if (provider.getNestedAdapterAt(position) != null && provider.getNestedAdapterAt(previousPosition) != null)
                result = !(provider.getNestedAdapterAt(position).getHeaderTitle(position).equals(provider.getNestedAdapterAt(position).getHeaderTitle(previousPosition)));
        }
        return result;
    }

    private RecyclerView.ViewHolder getOrCreateHeader(RecyclerView parent, int position) {
        if (provider.getNestedAdapterAt(position) == null)
            return null;
        String headerName = provider.getNestedAdapterAt(position).getHeaderTitle(position);

        // A cached title returns the existing holder without binding it again.
        if (headers.containsKey(headerName)) {
            return headers.get(headerName);
        } else {
            RecyclerView.ViewHolder holder = provider.getNestedAdapterAt(position).createHeaderViewHolder(parent);
            View header = holder.itemView;

            provider.getNestedAdapterAt(position).bindHeaderViewHolder(holder, position);

            // Width is fixed to the parent's width and height is left unbounded, so the header
            // takes its natural height. getChildMeasureSpec subtracts the parent's padding.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(),
                    header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(),
                    header.getLayoutParams().height);

            header.measure(childWidth, childHeight);

            // Laying out at 0,0 gives the header its size; its on-screen position comes only from
            // the canvas translate.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

            headers.put(headerName, holder);
            return holder;
        }
    }

    private int computeHeaderTranslation(RecyclerView parent, View firstView, View currentHeader, int position, int layoutPos) {
        // With a header height of 40 and headerHeight 60, offset is 100, so a child at y 300 gives
        // 200.
        int offset = currentHeader.getHeight() + headerHeight;
        int translateY = (int) firstView.getY() - offset;
        // For the top child, look for the first later visible child with a different title. Titles
        // are read through the top child's nested adapter.
        if (layoutPos == 0 && provider.getNestedAdapterAt(position) != null) {
            int childCount = parent.getChildCount();
            String currentTitle = provider.getNestedAdapterAt(position).getHeaderTitle(position);
            for (int i = 1; i < childCount; ++i) {
                View child = parent.getChildAt(i);
                int childPos = parent.getChildAdapterPosition(child);
                if (childPos != RecyclerView.NO_POSITION) {
                    String nextTitle = provider.getNestedAdapterAt(position).getHeaderTitle(childPos);
                    if (!nextTitle.equals(currentTitle)) {
                        int nextTranslate = (int) parent.getChildAt(i).getY() - (offset +
                                getOrCreateHeader(parent, childPos).itemView.getHeight());
                        // With offset 100, a next child at y 130 and a next header of height 40,
                        // the result is -10, so the pinned header slides up by 10.
                        if (nextTranslate < 0) { // next position
                            return nextTranslate;
                        } else { // we shouldn't be going any further
                            // The next section's header still fits below the top, so the pinned
                            // header stays clamped.
                            break;
                        }
                    }
                }
            }
            // Clamped so the pinned header never moves above the top: -50 becomes 0.
            return Math.max(0, translateY); // stick to the top
        }
        // Headers for section starts below the top follow their child without clamping.
        return translateY;
    }

}
