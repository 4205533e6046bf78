/*
 * A grid cell for one video. It loads the preview image at a size derived from the screen width
 * and, depending on mode, shows a like count (mode 0) or a view count plus an earned amount (mode
 * 1). Each badge lives in a ViewStub that is inflated on first use and kept on the holder, so
 * later binds only toggle visibility and text. Taps report the bound position to the
 * OnVideoClickListener.
 */
package com.zalvenix.bermi.profile;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.common.view.BermiSimpleDraweeView;
import com.zalvenix.bermi.photopicker.DisplayUtils;
import com.zalvenix.bermi.retrofit.schema.Video;
import com.facebook.imagepipeline.common.ResizeOptions;

public class VideoPreviewAdapter extends BaseItem<VideoPreviewAdapter.VideoPreviewHolder, Video> {

    private OnVideoClickListener listener;

    private int mode;

    public VideoPreviewAdapter(Video video, int mode, OnVideoClickListener listener) {
        super(video, R.layout.stub_video_preview);

        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public VideoPreviewAdapter.VideoPreviewHolder wrapViewHolder(View binding) {
        return new VideoPreviewAdapter.VideoPreviewHolder(binding);
    }

    @Override
    public void bindViewHolder(VideoPreviewAdapter.VideoPreviewHolder holder, final int position) {
        Context context = holder.itemView.getContext();

        // Width is a third of the screen minus three paddings, and height keeps a 3:4 ratio. For
        // example, 1080 px and 8 px padding give 360 - 24 = 336 wide and round(336 / 0.75) = 448
        // high; ResizeOptions then bounds the decoded preview to that size.
        int width = (DisplayUtils.getScreenWidth() / 3) - context.getResources().getDimensionPixelSize(R.dimen.profile_video_preview_padding) * 3;
        int height = (int) (Math.round(width / 0.75));

        ResizeOptions resizeOptions = new ResizeOptions(width, height);
        holder.previewImage.loadImage(data.previewLink, resizeOptions);

        // Any other mode leaves the badges however a recycled holder last had them.
        switch (mode) {
            case 0:
                showLikeCount(holder);
                hideViewCount(holder);
                hideEarnedBerm(holder);
                break;
            case 1:
                hideLikeCount(holder);
                showViewCount(holder);
                if (data.earnedBerm > 0) {
                    showEarnedBerm(holder);
                } else {
                    hideEarnedBerm(holder);
                }
                break;
        }

        // position is captured at bind time, and a null listener makes taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    /**
     * ViewStub.inflate can run only once per stub, so the null container check guards it and the
     * inflated views are cached on the holder. The heart is filled when the video id is in the
     * liked-videos set from AppPreferences.
     */
    private void showLikeCount(VideoPreviewHolder holder) {
        if (holder.likeCountContainer == null) {
            holder.likeCountContainer = holder.likeCountStub.inflate();
            holder.likeCountIcon = holder.likeCountContainer.findViewById(R.id.likeCountIconView);
            holder.likeCountText = holder.likeCountContainer.findViewById(R.id.likeCountTextView);
        }
        holder.likeCountContainer.setVisibility(View.VISIBLE);
        holder.likeCountText.setText(CommonUtils.formatCount(data.likeCount));

        int icon = AppPreferences.getLikedVideos().contains(data.id)
                ? R.drawable.ic_heart_filled
                : R.drawable.ic_heart_hollow;

        holder.likeCountIcon.setImageResource(icon);
    }

    /**
     * A stub that was never inflated has nothing to hide, so this returns without inflating it.
     */
    private void hideLikeCount(VideoPreviewHolder holder) {
        if (holder.likeCountContainer == null) {
            return;
        }
        holder.likeCountContainer.setVisibility(View.GONE);
    }

    private void showViewCount(VideoPreviewHolder holder) {
        if (holder.viewCountContainer == null) {
            holder.viewCountContainer = holder.viewCountStub.inflate();
            holder.viewCountText = holder.viewCountContainer.findViewById(R.id.viewCountTextView);
        }
        holder.viewCountContainer.setVisibility(View.VISIBLE);
        // With null views, the container is hidden.
        if (data.views != null) {
            holder.viewCountText.setText(CommonUtils.formatCount(data.views.intValue()));
        } else {
            holder.viewCountContainer.setVisibility(View.GONE);
        }
    }

    private void hideViewCount(VideoPreviewHolder holder) {
        if (holder.viewCountContainer == null) {
            return;
        }
        holder.viewCountContainer.setVisibility(View.GONE);
    }

    /**
     * Reached only in mode 1 when earnedBerm is above zero.
     */
    private void showEarnedBerm(VideoPreviewHolder holder) {
        if (holder.earnedBermContainer == null) {
            holder.earnedBermContainer = holder.earnedBermStub.inflate();
            holder.earnedBermText = holder.earnedBermContainer.findViewById(R.id.bermAmountTextView);
        }

        holder.earnedBermContainer.setVisibility(View.VISIBLE);
        holder.earnedBermText.setText(CommonUtils.formatCount(data.earnedBerm));
    }

    private void hideEarnedBerm(VideoPreviewHolder holder) {
        if (holder.earnedBermContainer == null) {
            return;
        }
        holder.earnedBermContainer.setVisibility(View.GONE);
    }

    @Override
    public int getSpanSize() {
        return 280;
    }

    /**
     * Stubs are found once per holder. The container and text fields stay null until the matching
     * show method inflates them, and the hide methods rely on that.
     */
    public class VideoPreviewHolder extends RecyclerView.ViewHolder {

        BermiSimpleDraweeView previewImage;

        ViewStub likeCountStub;

        ViewStub viewCountStub;

        ViewStub earnedBermStub;

        View likeCountContainer;

        View viewCountContainer;

        View earnedBermContainer;

        TextView earnedBermText;

        TextView viewCountText;

        TextView likeCountText;

        ImageView likeCountIcon;

        public VideoPreviewHolder(View view) {
            super(view);
            previewImage = view.findViewById(R.id.preview);
            viewCountStub = view.findViewById(R.id.viewCountStub);
            likeCountStub = view.findViewById(R.id.likeCountStub);
            earnedBermStub = view.findViewById(R.id.bermAmountStub);
        }
    }

    public interface OnVideoClickListener {
        void onItemClick(int position);
    }
}
