/*
 * Works as an RxJava map step that downloads a video's preview image into a folder named by
 * cacheKey under bermi_images and rewrites previewLink to the saved file's URI. The file name is
 * the link's last path segment, and it is checked to stay inside that folder before anything is
 * downloaded.
 */
package com.zalvenix.bermi.common.cache;

import android.net.Uri;
import android.text.TextUtils;

import com.zalvenix.bermi.common.util.FileCache;
import com.zalvenix.bermi.common.util.HttpClientProvider;
import com.zalvenix.bermi.retrofit.schema.Video;

import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;

/**
 * Caches one video's preview image in the directory for cacheKey and points previewLink at the
 * cached copy. A video without a preview link is returned unchanged.
 */
public final class PreviewCacheWriter implements Function<Video, Video> {

    private final String cacheKey;


    public PreviewCacheWriter(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public final Video apply(Video video) throws Exception {
        if (TextUtils.isEmpty(video.previewLink)) {
            return video;
        }
        String cacheKey = this.cacheKey;
        Uri uri = Uri.parse(video.previewLink);
        String name = uri.getLastPathSegment();
        File dir = FileCache.ensureDirectory(FileCache.getFilesDirectory(), "bermi_images", cacheKey);
        // A name that resolves outside dir, such as one made of .. parts, leaves the video with
        // its remote link and nothing is downloaded.
        if (name != null && !isInsideDirectory(dir, name)) {
            return video;
        }
        Uri cachedUri = FileCache.saveStreamToFile(HttpClientProvider.downloadStream(uri.toString()), dir, name);
        // The link is replaced only for a non-empty saved URI, so an empty result keeps the
        // original link.
        if (!TextUtils.isEmpty(cachedUri.toString())) {
            video.previewLink = cachedUri.toString();
        }
        return video;
    }

    /**
     * Canonical paths resolve .. and symlinks before comparing. The added separator stops a
     * sibling from matching: with base /files/bermi_images/k, the target /files/bermi_images/k2/a
     * does not start with /files/bermi_images/k/ and is rejected.
     */
    private static boolean isInsideDirectory(File dir, String name) throws IOException {
        String base = dir.getCanonicalPath();
        String target = new File(dir, name).getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

}
