/*
 * Item for one video in the lock screen's horizontal strip. It shows the video's preview image and
 * title and forwards taps: the settings icon to onSettingsClick and the cover to onVideoClick with
 * this video.
 */
package com.zalvenix.bermi.lockscreen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.view.BermiSimpleDraweeView;
import com.zalvenix.bermi.retrofit.schema.Video;

public class VideoCoverAdapter extends BaseItem<VideoCoverAdapter.VideoCoverViewHolder, Video> {
  private VideoCoverListener listener;

  public VideoCoverAdapter(Video video, VideoCoverListener listener) {
    super(video, R.layout.stub_video_cover);
    this.listener = listener;
  }

  @Override public VideoCoverViewHolder wrapViewHolder(View view) {
    return new VideoCoverViewHolder(view);
  }

  @Override public void onBindViewHolder(VideoCoverViewHolder holder, int position) {
    holder.coverView.loadImage(data.previewLink, null);
    holder.titleView.setText(data.title);

    // Listeners are set again on every bind, so a recycled holder reports the video it now shows.
    holder.settingsIcon.setOnClickListener(v -> {
      // A null listener makes the tap do nothing.
      if (listener == null) return;
      listener.onSettingsClick();
    });

    holder.coverView.setOnClickListener(v -> {
      if (listener == null) return;
      listener.onVideoClick(data);
    });
  }

  @Override public int getSpanSize() {
    return 840;
  }

  public interface VideoCoverListener {
    void onSettingsClick();
    void onVideoClick(Video video);
  }

  // Custom ViewHolder
  public class VideoCoverViewHolder extends RecyclerView.ViewHolder {
    BermiSimpleDraweeView coverView;
    TextView titleView;
    ImageView settingsIcon;

    public VideoCoverViewHolder(View view) {
      super(view);

      coverView = (BermiSimpleDraweeView) view.findViewById(R.id.cover);
      titleView = (TextView) view.findViewById(R.id.title);
      settingsIcon = (ImageView) view.findViewById(R.id.setting);
    }
  }
}
