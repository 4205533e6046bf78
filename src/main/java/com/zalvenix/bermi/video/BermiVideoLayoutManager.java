package com.zalvenix.bermi.video;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class BermiVideoLayoutManager extends LinearLayoutManager {

    private int pageHeight;
    private boolean pagingEnabled = true;

    public BermiVideoLayoutManager(Context context, int pageHeight) {
        super(context);
        this.pageHeight = pageHeight;
    }

    /**
     * Multiplies super.getHeight() by pageHeight. For example, 3 and 800 give 2400, and a pageHeight of 0
     * gives 0.
     */
    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return pageHeight * super.getHeight();
    }

    /**
     * How many pages beside the shown one are prefetched while scrolling.
     */
    public void setCacheSize(int size) {
        setItemPrefetchEnabled(true);
        setInitialPrefetchItemCount(size);
    }

    /**
     * With paging off the feed does not scroll to other pages.
     */
    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return pagingEnabled && super.canScrollVertically();
    }

}
