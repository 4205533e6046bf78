/*
 * Static helpers to start and stop LockScreenService; isEnabled delegates to isEnabledInternal,
 * which returns false.
 */
package com.zalvenix.bermi.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.services.LockScreenService;

public class LockScreenServiceHelper {
  private static boolean isEnabledInternal() {
    return false;
  }

  public static boolean isEnabled() {
    return isEnabledInternal();
  }

  public static void start(Context context) {
    // Skips the start when the service is already running.
    if (CommonUtils.isServiceRunning(context, LockScreenService.class)) return;

    Intent intent = new Intent(context, LockScreenService.class);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // From API level 26, a background start must use startForegroundService, and the service
      // then has to call startForeground promptly.
      context.startForegroundService(intent);
    } else {
      context.startService(intent);
    }
  }

  public static void stop(Context context) {
    try {
      context.stopService(new Intent(context, LockScreenService.class));
    } catch (Exception ignored) {
    }
  }
}
