package com.zalvenix.bermi.common.sticky;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface HeaderAdapter<T extends RecyclerView.ViewHolder> {

    /**
     * Creates a {@link RecyclerView.ViewHolder} for the section header.
     */
    T createHeaderViewHolder(ViewGroup parent);

    /**
     * Returns a string that identifies the section the given adapter position.
     *
     * @param position The adapter position to query.
     * @return A string identifying the section.
     */
    String getHeaderTitle(int position);

    /**
     * Binds the data from the item at the given position to the
     * ViewHolder provided.
     *
     * @param viewHolder The ViewHolder to bind data to.
     * @param position   The position to query data to.
     */
    void bindHeaderViewHolder(T viewHolder, int position);

}
