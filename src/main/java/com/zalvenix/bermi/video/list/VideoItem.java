/*
 * Grid cell for one video in a category list. It binds the preview image, title, like count,
 * uploader avatar and name. It also sets a heart icon showing whether the video is in the locally
 * stored liked set. A tap on the cell reports its adapter position to the ItemClickListener passed
 * in. A tap on the profile area logs an event and opens the uploader's profile. The view holder
 * looks up each child view once, so binding only sets values.
 */
package com.zalvenix.bermi.video.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.ui.ImageUtils;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.common.view.BermiSimpleDraweeAvatarView;
import com.zalvenix.bermi.common.view.BermiSimpleDraweeView;
import com.zalvenix.bermi.profile.ProfileActivity;
import com.zalvenix.bermi.retrofit.schema.Video;
import com.facebook.imagepipeline.common.ResizeOptions;

public class VideoItem extends BaseItem<VideoItem.VideoViewHolder, Video> {
    /**
     * Shared by every item from the same list, so one handler serves all cells.
     */
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public VideoItem(Video video, ItemClickListener listener) {
        super(video, R.layout.stub_categ_video);
        this.listener = listener;
    }

    @Override
    public int getSpanSize() {
        return 420;
    }

    @Override
    public VideoViewHolder wrapViewHolder(View view) {
        return new VideoViewHolder(view);
    }

    @Override
    public void bindViewHolder(VideoViewHolder holder, final int position) {
        Context context = holder.itemView.getContext();
        // Derived from the preview link and resolution; used both to size the image load and,
        // below, to set the cell's aspect ratio.
        ResizeOptions targetSize = ImageUtils.parseTargetSize(data.previewLink, data.resolution);

        holder.preview.loadImage(data.previewLink, targetSize);
        holder.title.setText(data.title);
        // The listener receives the position captured at bind time; VideoListFragment maps it back
        // to a video index.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(position));

        holder.likeCount.setText(CommonUtils.formatCount(data.likeCount));
        holder.avatar.setProfileURL(data.profilePhotoUrl);
        holder.username.setText(data.username);
        holder.profileTap.setOnClickListener(v -> {
            EventTracker.trackClickProfileFromExplore(context);
            // Uses the context captured from this cell's view to start the profile screen for the
            // video's user hash.
            ProfileActivity.start(context, data.userHash);
        });

        // Width over height, floored at 0.6 so very tall previews are capped at that ratio. For
        // example, 360 by 720 gives 0.5, which becomes 0.6, while 720 by 405 stays about 1.78.
        float aspectRatio = (float) targetSize.width / targetSize.height;
        holder.preview.setAspectRatio(Math.max(aspectRatio, 0.6f));

        // A filled heart shows when the video's id is in the liked set, a hollow one otherwise.
        // The check is repeated on every bind, so a refreshed adapter picks up likes made on other
        // screens.
        int heartRes = AppPreferences.getLikedVideos()
                .contains(data.id) ? R.drawable.ic_heart_filled : R.drawable.ic_heart_hollow_navy;

        holder.heart.setImageResource(heartRes);
    }

    /**
     * Non-static inner class, so each holder also keeps a reference to the VideoItem that created
     * it.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        BermiSimpleDraweeView preview;
        TextView title;
        ImageView heart;
        TextView likeCount;
        BermiSimpleDraweeAvatarView avatar;
        TextView username;
        ViewGroup profileTap;

        public VideoViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.preview);
            profileTap = itemView.findViewById(R.id.profileTapContainer);
            avatar = itemView.findViewById(R.id.avatar);
            username = itemView.findViewById(R.id.username);
            title = itemView.findViewById(R.id.title);
            likeCount = itemView.findViewById(R.id.like_count);
            heart = itemView.findViewById(R.id.heart);
        }
    }
}
