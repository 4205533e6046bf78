/*
 * Loads video thumbnails for the gallery picker by grabbing the first frame of each file on an
 * AsyncTask, scaling it and caching it by file path. load first cancels any earlier task for the
 * same ImageView, serves a cache hit at once, and otherwise clears the view and starts a
 * ThumbnailTask. The task stores its bitmap in the shared LruCache from the background thread and
 * hands it to the view in onPostExecute if the view still exists.
 */
package com.zalvenix.bermi.photopicker;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import gallery.picker.image.loader.ImageLoadCallback;
import gallery.picker.image.loader.ImageLoader;

import com.zalvenix.bermi.common.util.CrashLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class VideoThumbnailLoader implements ImageLoader {

    /**
     * The latest task started for each view; an entry is overwritten by the next load for that
     * view rather than removed when its task finishes.
     */
    private HashMap<ImageView, AsyncTask> tasks;
    private LruCache<String,Bitmap> cache;

    public VideoThumbnailLoader() {
        tasks = new HashMap<>();
        cache = createCache();
    }

    private LruCache<String,Bitmap> createCache() {
        // Heap limit in kilobytes, matching the unit of BitmapLruCache.sizeOf; a 256 MB heap gives
        // 262144 KB and a cache of 87381 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 3;
        return new BitmapLruCache(this, cacheSize);
    }

    @Override
    public void load(ImageView imageView, String filePath, int width, int height) {
        // A cancelled AsyncTask skips onPostExecute, so an older frame cannot land on a view that
        // was reused for another file.
        if(tasks.get(imageView) != null) {
            tasks.get(imageView).cancel(true);
        }
        Bitmap bitmap = getCachedBitmap(filePath);
        if(bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // The view is blanked so it does not show a previous file's thumbnail while this one
            // loads.
            imageView.setImageDrawable(null);
            AsyncTask<String,Void,Bitmap> task = new ThumbnailTask(imageView, width, height, this);
            tasks.put(imageView, task);
            task.execute(filePath);
        }
    }

    @Override
    public void loadWithCallback(ImageView imageView, String filePath, int width, int height, ImageLoadCallback callback) {

    }

    private void cacheBitmap(String filePath, Bitmap bitmap) {
        // Only the first bitmap stored for a path is kept; a later result for the same path is
        // dropped.
        if(getCachedBitmap(filePath) == null) {
            cache.put(filePath, bitmap);
        }
    }

    private Bitmap getCachedBitmap(String filePath) {
        return cache.get(filePath);
    }

    /**
     * Static with a weak view reference, so a running task does not keep the ImageView alive.
     */
    static class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
        final WeakReference<ImageView> imageViewRef;
        final int reqWidth, reqHeight;
        final VideoThumbnailLoader loader;

        public ThumbnailTask(ImageView imageView, int width, int height, VideoThumbnailLoader loader) {
            imageViewRef = new WeakReference<>(imageView);
            reqWidth = width;
            reqHeight = height;
            this.loader = loader;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String filePath = params[0];
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Bitmap bitmap;
            try {
                retriever.setDataSource(filePath);
                // getFrameAtTime may return null, which fails at getWidth below and ends in the
                // RuntimeException handler.
                Bitmap rawBitmap = retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST);
                int rawWidth = rawBitmap.getWidth();
                int rawHeight = rawBitmap.getHeight();
                int w = reqWidth;
                int h = reqHeight;
                // Scale the longer side by the frame's aspect ratio
                if (rawHeight > rawWidth) {
                    // For a 1080x1920 frame and a 200x200 request, h becomes 200*1920/1080 = 355
                    // after integer division while w stays 200; a square frame takes the else
                    // branch and keeps the requested width.
                    h = (reqHeight * rawHeight) / rawWidth;

                } else {
                    w = (reqWidth * rawWidth) / rawHeight;
                }
                bitmap = Bitmap.createScaledBitmap(rawBitmap, w, h, false);
                // The full-size frame is freed as soon as a separate scaled copy exists.
                if (bitmap != rawBitmap) {
                    rawBitmap.recycle();
                }
                loader.cacheBitmap(filePath, bitmap);
            } catch(IllegalArgumentException ex) {
                ex.printStackTrace();
                // Returning null makes onPostExecute set a null bitmap, leaving the view blank.
                return null;
            } catch (RuntimeException ex) {
                ex.printStackTrace();
                return null;
            } finally {
                try {
                    // The retriever is released on every path, including the early null returns.
                    retriever.release();
                } catch (RuntimeException | java.io.IOException e) {
                    CrashLogger.logException(e);
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // If the view has been garbage collected, the result is kept only in the cache.
            if(imageViewRef.get() != null) {
                imageViewRef.get().setImageBitmap(bitmap);
            }
        }
    }

}
