/*
 * Hands the bound service's local binder to the activity and starts loading videos if the screen
 * is on. Disconnection leaves the stored binder unchanged.
 */
package com.zalvenix.bermi.lockscreen;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zalvenix.bermi.services.LockScreenService;

class LockScreenServiceConnection implements ServiceConnection {
  final LockScreenActivity activity;

  LockScreenServiceConnection(LockScreenActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onServiceConnected(ComponentName className, IBinder service) {
    // The cast requires a LockScreenService.LocalBinder, which a binding inside the same process
    // returns.
    activity.service = (LockScreenService.LocalBinder) service;
    if (activity.isScreenOn()) activity.loadVideos();
  }

  @Override
  public void onServiceDisconnected(ComponentName componentName) {

  }
}
