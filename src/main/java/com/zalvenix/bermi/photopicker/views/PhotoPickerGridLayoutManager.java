/*
 * Grid layout manager whose smooth scrolls bring the target item to the top of the list. It also
 * lays out an extra area the size of the available screen height beyond the visible one, so
 * off-screen cells are bound ahead of scrolling.
 */
package com.zalvenix.bermi.photopicker.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.photopicker.DisplayUtils;

public class PhotoPickerGridLayoutManager extends GridLayoutManager {

    public PhotoPickerGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        RecyclerView.SmoothScroller smoothScroller = new TopSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return DisplayUtils.getAvailableHeight();
    }

    private class TopSmoothScroller extends LinearSmoothScroller {

        public TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the enclosing manager so the scroller knows in which direction the
            // target lies.
            return PhotoPickerGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        // Snaps the target item to the top
        @Override
        protected int getVerticalSnapPreference() {
            // -1 is LinearSmoothScroller's snap-to-start value, aligning the item's top with the
            // list's top.
            return -1;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel; at 420 dpi that is about 0.17 ms, so 1000 pixels take
            // roughly 167 ms.
            return 70f / displayMetrics.densityDpi;
        }
    }
}
