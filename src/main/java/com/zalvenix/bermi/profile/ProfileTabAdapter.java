/*
 * A full-width list item that inflates the profile tab stub. It hands the listener given at
 * construction to the ProfileTabLayout inside, so tab clicks reach that listener.
 */
package com.zalvenix.bermi.profile;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;

public class ProfileTabAdapter extends BaseItem<ProfileTabAdapter.TabViewHolder, Object> {

    private ProfileTabLayout.ProfileTabListener tabListener;

    public ProfileTabAdapter(ProfileTabLayout.ProfileTabListener listener) {
        super(R.layout.stub_profile_tab);
        tabListener = listener;
    }

    @Override
    public ProfileTabAdapter.TabViewHolder wrapViewHolder(View binding) {
        return new ProfileTabAdapter.TabViewHolder(binding);
    }

    /**
     * The holder finds the tab layout once when created, so each bind only sets the listener
     * again.
     */
    @Override
    public void bindViewHolder(ProfileTabAdapter.TabViewHolder holder, int position) {
        holder.tabLayout.setOnClickTabListener(tabListener);
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {

        ProfileTabLayout tabLayout;

        public TabViewHolder(View view) {
            super(view);
            tabLayout = view.findViewById(R.id.tabs);
        }
    }

    /**
     * Matches NoNetworkAdapter's span of 840, three times the 280 used by a video preview.
     */
    @Override
    public int getSpanSize() {
        return 840;
    }
}
