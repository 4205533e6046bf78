/*
 * Snaps a vertical RecyclerView one full page at a time, where a page is the layout manager's
 * height. The SnapScrollListener registered in the constructor stores the page shown when a drag
 * starts in currentPage. findTargetSnapPosition compares the scroll offset with that page: a slow
 * release snaps to the nearest page, and a fling faster than flingThreshold moves at most one page
 * from the starting page.
 */
package com.zalvenix.bermi.video;

import androidx.recyclerview.widget.RecyclerView;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;

public class PageSnapHelper extends GravitySnapHelper {

    enum SnapAction {
        SCROLL_TO_CLOSEST_PAGE,
        SWIPE_TO_NEXT_PAGE,
        SWIPE_TO_PREV_PAGE,
        SWIPE_TO_SAME_PAGE
    }

    /**
     * Compared with the absolute vertical fling velocity. Only releases faster than this count as
     * swipes; slower ones snap to the closest page.
     */
    private final int flingThreshold = 1300;

    private RecyclerView recyclerView;

    int currentPage = 0;

    public PageSnapHelper(RecyclerView recyclerView, int scrollerDuration,
                          boolean enableTrackpadScroll, GravitySnapHelper.SnapListener pagingLooper) {
        super(scrollerDuration, enableTrackpadScroll, pagingLooper);
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(new SnapScrollListener(this));
    }

    /**
     * Rounds offset divided by page height to the nearest page. Example: offset 1500 with height
     * 1000 gives 1.5, which rounds to page 2.
     */
    final int computeCurrentPage() {
        return (int) Math.round(recyclerView.computeVerticalScrollOffset()
                / (double) recyclerView.getLayoutManager().getHeight());
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // When getItemCount() is 0, no target page is chosen.
        if (layoutManager.getItemCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        double offset = recyclerView.computeVerticalScrollOffset();
        double pageSize = layoutManager.getHeight();
        double pageIndex = offset / pageSize;
        int closestPage = (int) Math.round(pageIndex);
        SnapAction snapAction = SnapAction.SCROLL_TO_CLOSEST_PAGE;
        // Example with currentPage 2, height 1000 and offset 2300 (pageIndex 2.3): velocityY 2000
        // targets page 3, and velocityY -2000 fails the pageIndex <= 2 test, so the target stays
        // page 2.
        if (Math.abs(velocityY) > flingThreshold) {
            boolean swipeToNextPage = pageIndex >= currentPage && velocityY > 0;
            boolean swipeToPrevPage = pageIndex <= currentPage && velocityY < 0;
            if (swipeToNextPage) {
                snapAction = SnapAction.SWIPE_TO_NEXT_PAGE;
            } else if (swipeToPrevPage) {
                snapAction = SnapAction.SWIPE_TO_PREV_PAGE;
            } else {
                snapAction = SnapAction.SWIPE_TO_SAME_PAGE;
            }
        }
        switch (snapAction) {
            case SCROLL_TO_CLOSEST_PAGE:
                return closestPage;
            case SWIPE_TO_NEXT_PAGE:
                return currentPage + 1;
            case SWIPE_TO_PREV_PAGE:
                return currentPage - 1;
            case SWIPE_TO_SAME_PAGE:
            default:
                return currentPage;
        }
    }
}
