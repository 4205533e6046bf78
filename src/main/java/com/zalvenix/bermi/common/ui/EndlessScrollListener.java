/*
 * Fires a load-more callback when a RecyclerView is scrolled close to its last item, so a list can
 * fetch its next page. onScrolled gets the last visible position from the layout manager and
 * compares it with the adapter's item count minus a threshold. After one trigger the listener
 * pauses itself and stays silent until setEnabled or enable is called again, so the caller must
 * re-arm it once the new page is in. It starts disabled, so nothing fires before the first enable.
 */
package com.zalvenix.bermi.common.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.Arrays;

public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private LoadMoreListener listener;
    private int threshold;
    private boolean enabled = false;
    private boolean paused = true;

    public interface LoadMoreListener {
        void onLoadMore();
    }

    @Override
    public void onScrolled(RecyclerView recycler, int dx, int dy) {
        super.onScrolled(recycler, dx, dy);

        // Haven't scrolled
        if (dx == 0 && dy == 0) {
            return;
        }

        if (!enabled) {
            // Disabled
            return;
        }

        if (paused) {
            // Paused until re-enabled
            return;
        }

        RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();
        int last = findLastVisiblePosition(layoutManager);
        int itemCount = recycler.getAdapter().getItemCount();
        int endPage = itemCount - 1;

        // With 50 items and threshold 10, endPage is 49 and loading starts once position 39 or
        // later is visible. last stays -1 for an unsupported layout manager and is -1 when nothing
        // is visible, and either case blocks the call.
        if (last >= 0 && last >= endPage - threshold) {
            // Pausing before the callback keeps further scroll events from asking for the same
            // page twice.
            paused = true;
            listener.onLoadMore();
        }
    }

    public EndlessScrollListener(LoadMoreListener listener) {
        this(10, listener);
    }

    public EndlessScrollListener(int threshold, LoadMoreListener listener) {
        this.listener = listener;
        this.threshold = threshold;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Any call clears the pause, even one passing false; with false the enabled check still
        // blocks loading.
        this.paused = false;
    }

    public void enable() { setEnabled(true); }

    private int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        int last = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span; sorting and taking the final
            // element picks the largest.
            int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions((int[]) null);
            Arrays.sort(lastPositions);
            last = lastPositions[lastPositions.length - 1];
        }

        return last;
    }

}
