/*
 * Receiver for the per-minute time tick. It asks position 0 of the lock screen list to refresh its
 * clock through an UPDATE_TIME payload.
 */
package com.zalvenix.bermi.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TimeTickReceiver extends BroadcastReceiver {
  final LockScreenActivity activity;

  TimeTickReceiver(LockScreenActivity activity) {
    this.activity = activity;
  }

  @Override public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // LockScreenActivity registers this receiver only for ACTION_TIME_TICK, so other actions fall
    // through to the empty default.
    switch (action) {
      case Intent.ACTION_TIME_TICK:
        activity.adapter.notifyItemChanged(0, new LockScreenAdapter.UpdatePayload(
            LockScreenAdapter.UpdatePayload.UPDATE_TIME));
        break;
      default: // Do nothing
    }
  }
}
