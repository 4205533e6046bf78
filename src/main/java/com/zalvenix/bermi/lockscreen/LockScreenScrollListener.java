/*
 * Scroll listener for the lock screen's vertical list. It fades the first page as that page
 * scrolls up and finishes the activity once the page is no longer the first visible item.
 */
package com.zalvenix.bermi.lockscreen;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class LockScreenScrollListener extends RecyclerView.OnScrollListener {
  final LockScreenActivity activity;

  LockScreenScrollListener(LockScreenActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    LinearLayoutManager layoutManager =
        (LinearLayoutManager) recyclerView.getLayoutManager();
    if (layoutManager == null) return;
    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
    // The screen closes once position 0 is not first visible, including when the list reports
    // NO_POSITION (-1).
    if (firstVisibleItemPosition != 0) {
      activity.closeActivity();
      return;
    }
    View view = layoutManager.findViewByPosition(firstVisibleItemPosition);
    float top = view.getTop();
    float heightPx = activity.getResources().getDisplayMetrics().heightPixels;
    // Example: a top of -540 px on a 1920 px tall screen gives 1 - 540/1920 = 0.71875.
    float alpha = 1 - Math.abs(top) / heightPx;
    final LockScreenAdapter.UpdatePayload payload =
        new LockScreenAdapter.UpdatePayload(LockScreenAdapter.UpdatePayload.UPDATE_ALPHA);
    payload.alpha = alpha;
    // Posted rather than notified inline, because RecyclerView rejects adapter change
    // notifications during its layout and scroll pass.
    recyclerView.post(() -> activity.adapter.notifyItemChanged(0, payload));
  }
}
