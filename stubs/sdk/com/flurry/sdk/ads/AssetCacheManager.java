// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): the cache of downloaded ad assets, one file per URL in the app's cache folder.
package com.flurry.sdk.ads;

import android.content.Context;

import java.io.File;

public class AssetCacheManager {
    private final File directory;

    AssetCacheManager(Context context) {
        directory = new File(context.getCacheDir(), "flurry-assets");
    }

    /** The cached file of a URL, or null when it was never cached. */
    public File getCachedFile(String url) {
        File file = new File(directory, Integer.toHexString(url.hashCode()));
        return file.exists() ? file : null;
    }
}
