/*
 * A full-width list item that inflates the profile no-network stub and passes taps on its refresh
 * image to the listener given at construction. It binds no data of its own.
 */
package com.zalvenix.bermi.profile;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;

public class NoNetworkAdapter extends BaseItem<NoNetworkAdapter.NoNetworkViewHolder, Object> {

    private View.OnClickListener clickListener;

    public NoNetworkAdapter(View.OnClickListener listener) {
        super(R.layout.stub_profile_no_network);
        clickListener = listener;
    }

    @Override
    public NoNetworkAdapter.NoNetworkViewHolder wrapViewHolder(View binding) {
        return new NoNetworkAdapter.NoNetworkViewHolder(binding);
    }

    /**
     * The holder caches no views, so every bind looks the image up again and reattaches the same
     * listener.
     */
    @Override
    public void bindViewHolder(NoNetworkAdapter.NoNetworkViewHolder holder, int position) {
        //noinspection ConstantConditions
        ImageView image = holder.itemView.findViewById(R.id.refresh_image);
        image.setOnClickListener(clickListener);
    }

    /**
     * 840 is three times the 280 a video preview takes, so this item fills the width that three
     * previews share.
     */
    @Override
    public int getSpanSize() {
        return 840;
    }

    public class NoNetworkViewHolder extends RecyclerView.ViewHolder {

        public NoNetworkViewHolder(View view) {
            super(view);
        }
    }
}
