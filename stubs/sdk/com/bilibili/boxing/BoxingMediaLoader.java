// Stand-in for the boxing picker's BoxingMediaLoader (com.bilibili:boxing, not served; see
// AbsBoxingViewFragment): holds the app's image loader, which the picker grid draws thumbnails with.
package com.bilibili.boxing;

import android.widget.ImageView;

import gallery.picker.image.loader.ImageLoader;

public class BoxingMediaLoader {
    private static final BoxingMediaLoader INSTANCE = new BoxingMediaLoader();

    private ImageLoader loader;

    private BoxingMediaLoader() {
    }

    public static BoxingMediaLoader getInstance() {
        return INSTANCE;
    }

    public void init(ImageLoader loader) {
        this.loader = loader;
    }

    public void displayThumbnail(ImageView img, String absPath, int width, int height) {
        if (loader == null) {
            throw new IllegalStateException("init method should be called first");
        }
        loader.load(img, absPath, width, height);
    }
}
