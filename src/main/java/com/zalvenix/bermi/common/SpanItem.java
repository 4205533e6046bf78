/*
 * List item with no data and no binding; its only job is to take up a chosen number of grid
 * columns with the given layout.
 */
package com.zalvenix.bermi.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpanItem extends BaseItem<SpanItem.SpanItemViewHolder, Object> {

    private int spanSize;

    public SpanItem(int layoutId, int spanSize) {
        super(layoutId);
        this.spanSize = spanSize;
    }

    @Override
    public void onBindViewHolder(SpanItemViewHolder viewHolder, int position) {
        // Do nothing
    }

    @Override
    public SpanItemViewHolder wrapViewHolder(View v) {
        return new SpanItemViewHolder(v);
    }

    @Override
    public int getSpanSize() {
        return spanSize;
    }

    /**
     * This is a non-static inner class, so each holder keeps a reference to the SpanItem that made
     * it.
     */
    public class SpanItemViewHolder extends RecyclerView.ViewHolder {
        public SpanItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
