// Stand-in for AppLovin's AppLovinSdkUtils (see com.applovin.nativeAds.AppLovinNativeAdService): puts a
// local picture (file, content or resource URI) into an image view, scaled to the given width;
// remote pictures are not fetched.
package com.applovin.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.InputStream;

public class AppLovinSdkUtils {
    public static void safePopulateImageView(ImageView imageView, Uri uri, int maxWidth) {
        if (imageView == null || uri == null || uri.getScheme() == null || uri.getScheme().startsWith("http")) {
            return;
        }
        try (InputStream stream = imageView.getContext().getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (bitmap == null) {
                return;
            }
            if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
                bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.getHeight() * maxWidth / bitmap.getWidth(), true);
            }
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            // unreadable picture: the view is left as it is
        }
    }
}
