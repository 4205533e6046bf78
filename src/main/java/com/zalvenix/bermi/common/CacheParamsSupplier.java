/*
 * Supplies memory-cache limits for the Fresco image pipeline, sized from the app's memory class as
 * reported by the ActivityManager. get() takes a byte budget from computeCacheSize() and picks the
 * entry limits by platform version.
 */
package com.zalvenix.bermi.common;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class CacheParamsSupplier implements Supplier<MemoryCacheParams> {

  private ActivityManager activityManager;

  public CacheParamsSupplier(ActivityManager activityManager) {
    this.activityManager = activityManager;
  }

  @Override public MemoryCacheParams get() {
    int maxCacheSize = computeCacheSize();
    // On API 21 to 23 the entry count, eviction queue and maximum entry size are all 1. Other
    // versions allow 256 cached entries and leave the other limits unbounded.
    return Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 24 ? new MemoryCacheParams(maxCacheSize, 1, 1, 1, 1)
        : new MemoryCacheParams(maxCacheSize, 256, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  @SuppressLint("ObsoleteSdkInt") private int computeCacheSize() {
    // getMemoryClass() is in megabytes, so the product is in bytes. For example, a class of 48
    // gives 50331648.
    int maxMemory = Math.min(activityManager.getMemoryClass() * (1024 * 1024), Integer.MAX_VALUE);
    int maxSize;
    if (maxMemory < 32 * (1024 * 1024)) {
      maxSize = 4 * (1024 * 1024);
    } else if (maxMemory < 64 * (1024 * 1024)) {
      maxSize = 6 * (1024 * 1024);
    } else {
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
        maxSize = 8 * (1024 * 1024);
      } else {
        // On large-memory devices the budget is a quarter of the heap. For example, a class of 192
        // MB gives 48 MB. A class of 48 falls into the earlier branch and gets 6 MB.
        maxSize = maxMemory / 4;
      }
    }
    return maxSize;
  }
}
