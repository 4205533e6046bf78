// Stand-in for the boxing fork's image load callback (see ImageLoader).
package gallery.picker.image.loader;

public interface ImageLoadCallback {
    void onSuccess();

    void onFail(Throwable t);
}
