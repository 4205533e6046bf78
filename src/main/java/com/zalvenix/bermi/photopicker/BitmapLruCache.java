/*
 * Memory-weighted LRU cache for video thumbnails: capacity is counted in kilobytes, so each bitmap
 * costs its byte count divided by 1024.
 */
package com.zalvenix.bermi.photopicker;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {
    final VideoThumbnailLoader loader;
    BitmapLruCache(VideoThumbnailLoader loader, int cacheSize) {
        super(cacheSize);
        this.loader = loader;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount() / 1024;
    }
}
