/*
 * Grid layout manager that turns off predictive item animations and lets callers set the extra
 * layout space, in pixels, through setSpanOverride.
 */
package com.zalvenix.bermi.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class BermBasicGridLayoutManager extends GridLayoutManager {

    private int spanOverride = -1;

    public BermBasicGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public BermBasicGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // Any negative value, including the default of -1, keeps GridLayoutManager's own extra
        // space; 0 or more replaces it, so 600 lays out 600 extra pixels beyond the visible area.
        if (spanOverride == -1 || spanOverride < 0) {
            return super.getExtraLayoutSpace(state);
        }
        return spanOverride;
    }

    public void setSpanOverride(int span) {
        this.spanOverride = span;
    }
}
