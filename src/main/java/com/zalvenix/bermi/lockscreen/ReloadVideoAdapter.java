/*
 * Single item at the start of the cover strip that shows a spinner while videos load and a reload
 * icon after an empty result. A full bind always starts in the loading state. The STOP_LOADING
 * payload switches to the icon, and a tap switches back to the spinner and asks the listener to
 * load again.
 */
package com.zalvenix.bermi.lockscreen;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.ui.ViewUtils;

import java.util.List;

public class ReloadVideoAdapter extends BaseItem<ReloadVideoAdapter.ReloadVideoViewHolder, Object> {
  private ReloadListener listener;

  public ReloadVideoAdapter(ReloadListener listener) {
    super(R.layout.stub_reload_video);
    this.listener = listener;
  }

  @Override public ReloadVideoViewHolder wrapViewHolder(View view) {
    return new ReloadVideoViewHolder(view);
  }

  @Override public void onBindViewHolder(ReloadVideoViewHolder holder, int position) {

    holder.reloadIcon.setVisibility(View.GONE);
    holder.progressBar.setVisibility(View.VISIBLE);
    ViewUtils.tintProgressBar(holder.progressBar, Color.WHITE);

    holder.itemView.setOnClickListener(view -> {
      // With no listener, a tap does nothing and the icon stays visible.
      if (listener == null) return;

      holder.reloadIcon.setVisibility(View.GONE);
      holder.progressBar.setVisibility(View.VISIBLE);
      listener.onReload();
    });
  }

  @Override public boolean onBindWithPayloads(ReloadVideoViewHolder holder, int position, List<Object> payloads) {
    if (payloads.isEmpty() || payloads.get(0) == null) return false;

    // Only the first payload is inspected, compared by its toString text.
    switch (payloads.get(0).toString()) {
      case "STOP_LOADING":
        holder.progressBar.setVisibility(View.GONE);
        holder.reloadIcon.setVisibility(View.VISIBLE);
        return true;

      // Any other payload returns false and is left unhandled here.
      default: return false;
    }
  }

  @Override public int getSpanSize() {
    return 840;
  }

  public interface ReloadListener {
    void onReload();
  }

  public class ReloadVideoViewHolder extends RecyclerView.ViewHolder {
    ProgressBar progressBar;
    ImageView reloadIcon;
    public ReloadVideoViewHolder(View view) {
      super(view);
      reloadIcon = (ImageView) view.findViewById(R.id.reload);
      progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
      ViewUtils.tintProgressBar(progressBar, Color.WHITE);
    }
  }
}
