// Stand-in for boxing-impl's BoxingMediaAdapter (see com.bilibili.boxing.AbsBoxingViewFragment): a
// grid of media thumbnails drawn by BoxingMediaLoader; each cell carries its media as its tag and
// reports taps to the media click listener.
package com.bilibili.boxing_impl.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;
import java.util.List;

public class BoxingMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final List<BaseMedia> mMedias = new ArrayList<>();
    private android.view.View.OnClickListener mOnMediaClickListener;

    public BoxingMediaAdapter(Context context) {
        mContext = context;
    }

    public void setOnMediaClickListener(android.view.View.OnClickListener onMediaClickListener) {
        mOnMediaClickListener = onMediaClickListener;
    }

    public void addMedias(List<BaseMedia> medias) {
        int start = mMedias.size();
        mMedias.addAll(medias);
        notifyItemRangeInserted(start, medias.size());
    }

    public void reset() {
        mMedias.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(mContext);
        cell.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseMedia media = mMedias.get(position);
        holder.itemView.setTag(media);
        holder.itemView.setOnClickListener(mOnMediaClickListener);
        ImageView image = (ImageView) ((ViewGroup) holder.itemView).getChildAt(0);
        int size = mContext.getResources().getDisplayMetrics().widthPixels / 3;
        BoxingMediaLoader.getInstance().displayThumbnail(image, media.getPath(), size, size);
    }

    @Override
    public int getItemCount() {
        return mMedias.size();
    }
}
