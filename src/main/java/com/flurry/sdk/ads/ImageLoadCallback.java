/*
 * Callback for an image HTTP request that logs the status code and, only when the request
 * succeeded, hands the decoded bitmap and target view to the loader's setImage.
 */
package com.flurry.sdk.ads;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageLoadCallback implements HttpRequest.Callback {

    final ImageView imageView;

    final AdImageLoader loader;

    ImageLoadCallback(AdImageLoader adImageLoader, ImageView imageView) {
        this.loader = adImageLoader;
        this.imageView = imageView;
    }

    @Override
    public final void onResult(HttpRequest httpRequest, Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        String tag = AdImageLoader.TAG;
        StringBuilder sb = new StringBuilder("Image request -- HTTP status code is:");
        sb.append(httpRequest.statusCode);
        Logger.log(3, tag, sb.toString());
        // On failure nothing else happens, so the view keeps whatever image it already had.
        if (httpRequest.isSuccessful()) {
            this.loader.setImage(this.imageView, bitmap);
        }
    }
}
