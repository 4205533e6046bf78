/*
 * Item for the lock screen's main page. It binds the date and time text and hosts a horizontal,
 * snapping list of video covers. A full bind rebuilds that inner list with only a loading item,
 * and later changes arrive as UpdatePayload objects through onBindWithPayloads. New videos bring
 * in cover items, an empty list tells the loading item to show its reload icon, an alpha value
 * fades the page and a time update refreshes the clock. Clicks from the inner items go to the two
 * listeners passed in.
 */
package com.zalvenix.bermi.lockscreen;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.ItemAdapter;
import com.zalvenix.bermi.retrofit.schema.Video;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LockScreenAdapter extends BaseItem<LockScreenAdapter.LockScreenViewHolder, Object> {
  private VideoCoverAdapter.VideoCoverListener videoListener;
  private ReloadVideoAdapter.ReloadListener reloadListener;
  /**
   * The patterns give weekday, abbreviated month and day, and a 24-hour hour:minute clock in the
   * default locale; both are built once per item and reused on every tick.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM dd", Locale.getDefault());
  private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

  public LockScreenAdapter(VideoCoverAdapter.VideoCoverListener listener,
      ReloadVideoAdapter.ReloadListener reloadListener) {
    super(R.layout.stub_lock_screen);
    this.videoListener = listener;
    this.reloadListener = reloadListener;
  }

  @Override public LockScreenViewHolder wrapViewHolder(View view) {
    return new LockScreenViewHolder(view);
  }

  @Override public void onBindViewHolder(LockScreenViewHolder holder, int position) {
    Context context = holder.itemView.getContext();

    // Must run before the snap helper is attached below, because
    // LinearSnapHelper.attachToRecyclerView throws IllegalStateException while a fling listener
    // from an earlier bind is still set.
    resetRecycler(holder);

    // Each full bind starts from a new adapter whose only item is the loading spinner, so covers
    // appear only after an UPDATE_VIDEOS payload.
    ItemAdapter coverAdapter = new ItemAdapter();
    coverAdapter.addItem(new ReloadVideoAdapter(reloadListener));
    holder.videoList.setAdapter(coverAdapter);

    holder.videoList.setLayoutManager(
        new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    holder.videoList.addItemDecoration(new CoverItemDecoration(context));
    LinearSnapHelper snapHelper = new LinearSnapHelper();
    snapHelper.attachToRecyclerView(holder.videoList);

    // Sets the clock at once so it is not blank until the next time tick.
    bindTime(holder);
  }

  @Override public boolean onBindWithPayloads(LockScreenViewHolder holder, int position,
      List<Object> payloads) {
    // Updates notified before the same layout arrive together, so each is applied in turn.
    // Anything not an UpdatePayload returns false and is left unhandled here.
    if (payloads.isEmpty() || !(payloads.get(0) instanceof UpdatePayload)) {
      return false;
    }
    for (Object item : payloads) {
      UpdatePayload payload = (UpdatePayload) item;
      switch (payload.type) {
        case UpdatePayload.UPDATE_VIDEOS:
          bindVideos(holder, payload.videos);
          break;
        case UpdatePayload.UPDATE_ALPHA:
          fadeView(holder, payload.alpha);
          break;
        case UpdatePayload.UPDATE_TIME:
          bindTime(holder);
          break;
        // An unknown type returns false even if earlier payloads in the list were already applied.
        default: return false;
      }
    }
    return true;
  }

  private void bindTime(LockScreenViewHolder holder) {
    Date date = new Date();
    holder.dateView.setText(dateFormat.format(date));
    holder.timeView.setText(timeFormat.format(date));
  }

  private void bindVideos(LockScreenViewHolder holder, List<Video> videos) {
    // No videos: stop the loading indicator and display the reload icon
    if (videos.isEmpty()) {
      // Position 0 of the inner adapter is the ReloadVideoAdapter item, whose payload handler
      // recognizes this string.
      holder.videoList.getAdapter().notifyItemChanged(0, "STOP_LOADING");
    } else {
      // New data, build and bind item
      List<BaseItem> items = new ArrayList<>();
      // One cover item per video, in the order received, handed to setItems.
      for (Video video : videos) items.add(new VideoCoverAdapter(video, videoListener));
      ((ItemAdapter) holder.videoList.getAdapter()).setItems(items, true);
    }
  }

  private void fadeView(LockScreenViewHolder holder, float alpha) {
    // Applies to the whole page, from 1 (opaque) to 0 (invisible); values come from
    // LockScreenScrollListener.
    holder.itemView.setAlpha(alpha);
  }

  private void resetRecycler(LockScreenViewHolder holder) {
    // Clears the fling listener and removes item decorations by index before onBindViewHolder adds
    // a new snap helper and CoverItemDecoration.
    holder.videoList.setOnFlingListener(null);
    for (int idx = 0; idx < holder.videoList.getItemDecorationCount(); ++idx) {
      holder.videoList.removeItemDecorationAt(idx);
    }
  }

  @Override public int getSpanSize() {
    return 840;
  }

  public class LockScreenViewHolder extends RecyclerView.ViewHolder {
    TextView dateView;
    TextView timeView;
    RecyclerView videoList;
    public LockScreenViewHolder(View view) {
      super(view);

      dateView = (TextView) view.findViewById(R.id.date);
      timeView = (TextView) view.findViewById(R.id.time);

      videoList = (RecyclerView) view.findViewById(R.id.recyclerView);
      // Stops the inner horizontal list from dispatching nested scrolls to the outer vertical
      // list.
      videoList.setNestedScrollingEnabled(false);
      videoList.setHasFixedSize(true);
    }
  }

  /**
   * Carrier for partial updates; type selects the field that is read: videos for UPDATE_VIDEOS,
   * alpha for UPDATE_ALPHA and neither for UPDATE_TIME.
   */
  public static class UpdatePayload {
    public static final int UPDATE_VIDEOS = 1;
    public static final int UPDATE_ALPHA = 2;
    public static final int UPDATE_TIME = 0;
    public int type;
    public List<Video> videos;
    public float alpha;
    public UpdatePayload(int loader) {
      this.type = loader;
    }
  }
}
