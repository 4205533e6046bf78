/*
 * Task that, when executed, shows the bitmap captured at construction in the target ImageView,
 * replacing whatever it displayed; the view, bitmap and loader are fixed when the task is built.
 */
package com.flurry.sdk.ads;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class AdImageRenderTask extends AdTask {
    final Bitmap bitmap;

    final AdImageLoader loader;

    final ImageView imageView;

    AdImageRenderTask(AdImageLoader adImageLoader, ImageView imageView, Bitmap bitmap) {
        this.loader = adImageLoader;
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public final void execute() {
        this.imageView.setImageBitmap(this.bitmap);
    }
}
