// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): puts fetched images into views on the main thread; this stand-in has no
// asset content to render, so renderAsset adds nothing.
package com.flurry.sdk.ads;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AdImageLoader {
    public static final String TAG = "AdImageLoader";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void renderAsset(AdImageLoader loader, AdAsset asset, ViewGroup viewGroup, AdRenderCallback callback) {
    }

    public void setImage(ImageView imageView, Bitmap bitmap) {
        final AdTask task = new AdImageRenderTask(this, imageView, bitmap);
        mainHandler.post(task::execute);
    }
}
