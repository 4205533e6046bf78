/*
 * Profile list item displaying the user's bio, or a placeholder string when the bio is null or
 * empty.
 */
package com.zalvenix.bermi.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.retrofit.schema.Profile;

public class ProfileBioItem extends BaseItem<ProfileBioItem.BioViewHolder,Profile> {
    public ProfileBioItem(Profile profile) {
        super(profile, R.layout.stub_bio);
    }

    @Override
    public BioViewHolder wrapViewHolder(View itemView) {
        return new BioViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BioViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // TextUtils.isEmpty treats null and zero-length bios alike, so both show the placeholder.
        String bio =  TextUtils.isEmpty(data.getBio()) ?
                context.getString(R.string.profile_empty_bio) : data.getBio();
        holder.bioText.setText(bio);

    }

    @Override
    public int getSpanSize() {
        // Same span size as NavCardsItem, given to the list's layout.
        return 840;
    }

    public class BioViewHolder extends RecyclerView.ViewHolder {
        TextView bioText;

        public BioViewHolder(View view) {
            super(view);
            bioText = view.findViewById(R.id.bio);
        }
    }
}
