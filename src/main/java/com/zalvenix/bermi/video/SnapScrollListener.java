/*
 * Updates PageSnapHelper.currentPage at the moment a drag begins, so fling targets are measured
 * from the page the user started on rather than the page the scroll has reached.
 */
package com.zalvenix.bermi.video;

import androidx.recyclerview.widget.RecyclerView;

class SnapScrollListener extends RecyclerView.OnScrollListener {

    final PageSnapHelper pager;

    SnapScrollListener(PageSnapHelper pager) {
        this.pager = pager;
    }
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            pager.currentPage = pager.computeCurrentPage();
        }
    }
}
