// Stand-in for the image loader interface of the boxing picker fork the app uses (package
// gallery.picker.image.loader; see com.bilibili.boxing.AbsBoxingViewFragment): draws a picture of a
// media file into an ImageView; the picker's grid calls load() for each cell.
package gallery.picker.image.loader;

import android.widget.ImageView;

public interface ImageLoader {
    void load(ImageView imageView, String filePath, int width, int height);

    void loadWithCallback(ImageView imageView, String filePath, int width, int height, ImageLoadCallback callback);
}
