/*
 * Extends the media grid adapter so each cell is one third of the screen width tall and the cell
 * at selectedPosition is drawn at half opacity.
 */
package com.zalvenix.bermi.photopicker.views;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.photopicker.DisplayUtils;

public class PhotoPickerAdapter extends com.bilibili.boxing_impl.adapter.BoxingMediaAdapter {

    /**
     * -1 means no selection; after changing it, the affected cells must be rebound for their alpha
     * to update.
     */
    public int selectedPosition = -1;

    public PhotoPickerAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        viewHolder.itemView.getLayoutParams().height = DisplayUtils.getScreenWidth() / 3;
        boolean selected = viewHolder.getAdapterPosition() == selectedPosition;
        Log.d("PhotoPickerFragment", "rebinding position: " + position + " isSelected: " + selected);
        viewHolder.itemView.setAlpha(selected ? .5f : 1f);
    }
}
