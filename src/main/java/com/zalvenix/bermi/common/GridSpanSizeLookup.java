/*
 * Asks the adapter's item at each position how many grid columns it takes.
 */
package com.zalvenix.bermi.common;

import androidx.recyclerview.widget.GridLayoutManager;

public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private ItemAdapter itemAdapter;

    public GridSpanSizeLookup(ItemAdapter itemAdapter) {
        this.itemAdapter = itemAdapter;
    }

    @Override
    public int getSpanSize(int position) {
        try {
            return itemAdapter.getItemAt(position).getSpanSize();
        } catch (IndexOutOfBoundsException e) {
            return 1;
        }
    }
}
