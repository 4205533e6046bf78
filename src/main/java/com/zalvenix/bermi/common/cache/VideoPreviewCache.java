/*
 * Caches preview images for batches of videos and later trims old batches. cachePreviews gives
 * each call a key made of videopreview and the current time in milliseconds, runs every video
 * through PreviewCacheWriter on the io scheduler and wraps the updated list in a new response.
 * trimCache lists the entries under bermi_images whose names start with that prefix and deletes
 * the oldest by last-modified time until maxCount remain.
 */
package com.zalvenix.bermi.common.cache;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.common.util.FileCache;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.schema.Video;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoPreviewCache {

    private static WeakReference<Context> contextRef;

    /**
     * Smaller lastModified sorts first, so after sorting the leading entries are the oldest and
     * are the ones trimCache deletes.
     */
    private static final Comparator<File> lastModifiedOrder = (o1, o2) -> Long.compare(o1.lastModified(), o2.lastModified());

    public static Observable<BaseResponse<List<Video>>> cachePreviews(BaseResponse<List<Video>> videos) {
        // A new key per call keeps separate batches in separate folders; two calls in the same
        // millisecond would share one folder.
        String cacheKey = "videopreview" + String.valueOf(System.currentTimeMillis());
        // toList waits for every video, so the response is emitted once after all previews are
        // handled, and an exception while downloading any one of them ends the whole chain with an
        // error.
        return Observable.just(videos)
                .map((Function<BaseResponse<List<Video>>, List<Video>>) response -> response.data)
                .flatMapIterable(ListFlattener.INSTANCE) // emit each video of the list
                .map(new PreviewCacheWriter(cacheKey)) // cache the previews; videos without one stay as they are
                .toList() // collect again as list
                .map((Function<List<Video>, BaseResponse<List<Video>>>) BaseResponse::new) // return items in response
                .toObservable()
                .subscribeOn(Schedulers.io());
    }

    /**
     * The application context is held weakly, so this static field alone does not keep it
     * reachable.
     */
    public static void init(Application app) {
        contextRef = new WeakReference<>(app);
    }

    /**
     * Deletes the oldest cached preview files so that at most {@code maxCount} remain.
     * Emits true for each deleted file, or once when nothing needs to be deleted.
     */
    public static Observable<Boolean> trimCache(int maxCount) {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            File imageCache = new File(FileCache.getFilesDirectory(), "bermi_images");
            if (!imageCache.exists() || !imageCache.isDirectory()) { // no cache directory
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            // Only videopreview entries count toward maxCount; other entries in bermi_images are
            // never deleted here.
            List<File> cacheFiles = listPreviewFiles(imageCache.listFiles());
            if (cacheFiles.size() <= maxCount) { // no cache trimming required
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            Collections.sort(cacheFiles, lastModifiedOrder); // sort by last modified
            // With 7 preview entries and maxCount 5, deleteCount is 2, so the two oldest entries
            // are removed and true is emitted twice.
            int deleteCount = cacheFiles.size() - maxCount;
            for (int i = 0; i < deleteCount; i++) {
                try {
                    FileCache.deleteRecursively(cacheFiles.get(i));
                    emitter.onNext(true);
                } catch (Exception e) {
                    // The first failed delete ends the stream with an error; entries after it are
                    // left, and those already deleted stay deleted.
                    emitter.onError(e);
                    CrashLogger.logException(e);
                    return;
                }
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    private static List<File> listPreviewFiles(File[] files) {
        ArrayList<File> previewFiles = new ArrayList<>();
        for (File file : files) {
            String name = file.getName();
            // Entries with an empty name are skipped before the prefix check.
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            if (name.startsWith("videopreview")) {
                previewFiles.add(file);
            }
        }
        return previewFiles;
    }

}
