/*
 * Image helpers: parsing a "WIDTHxHEIGHT" size string into decode resize options, writing a bitmap
 * to a JPEG file in app-private storage, encoding a bitmap as Base64 JPEG text, and tinting an
 * ImageView with a color resource. parseTargetSize falls back to an 800-pixel square whenever the
 * string is missing, malformed or has a zero part, and halves oversized dimensions until both fit
 * within 1280. Parse, file and compression failures are logged to CrashLogger and become null,
 * zero or the default size instead of propagating.
 */
package com.zalvenix.bermi.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;

import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    private static final String TAG = "e";
    private static final ResizeOptions defaultSize = ResizeOptions.forSquareSize(800);

    public static void tintImage(ImageView imageView, Context context, int color) {
        // color is a color resource id, resolved through ContextCompat before it is used as a
        // filter.
        imageView.setColorFilter(androidx.core.content.ContextCompat.getColor(context, color));
    }

    /**
     * A non-numeric part such as "abc" logs the image URL and yields 0, which parseTargetSize
     * treats as invalid.
     */
    private static int parseIntOrZero(String strSize, String imageUrl) {
        int size;
        try {
            size = Integer.parseInt(strSize);
        } catch (NumberFormatException e) {
            CrashLogger.log(1, TAG, "image url " + imageUrl);
            CrashLogger.logException(e);
            size = 0;
        }
        return size;
    }

    public static ResizeOptions parseTargetSize(String imageUrl, String strSize) {

        if (CommonUtils.isNullOrEmpty(strSize) || !strSize.contains("x")) {
            return defaultSize;
        }

        String[] dims = strSize.split("x");

        // "800x600x2" splits into three parts and falls back to the default.
        if (dims.length != 2) {
            return defaultSize;
        }
        int[] dimensions = new int[2];

        dimensions[0] = parseIntOrZero(dims[0], imageUrl);
        dimensions[1] = parseIntOrZero(dims[1], imageUrl);


        // A failed parse and a literal "0" part both lead to the default size; "x600" splits into
        // an empty first part, parses to 0 and ends here.
        if ((dimensions[0] == 0) || (dimensions[1] == 0)) {
            return defaultSize;
        }

        int maxSize = 1280;
        if ((dimensions[0] > maxSize) || (dimensions[1] > maxSize)) {
            clampSize(dimensions, maxSize);
        }

        return new ResizeOptions(dimensions[0], dimensions[1]);
    }

    /**
     * Both sides are halved together so the aspect ratio roughly holds: 3000x2000 becomes
     * 1500x1000, then 750x500, and stops once neither side exceeds maxSize.
     */
    private static void clampSize(int[] size, int maxSize) {
        if ((size == null) || (size.length < 2) || (maxSize <= 0)) {
            return;
        }

        // Not the fastest algorithm, but quite simple
        boolean shouldClamp = size[0] > maxSize || size[1] > maxSize;
        while (shouldClamp) {
            size[0] /= 2;
            size[1] /= 2;

            shouldClamp = size[0] > maxSize || size[1] > maxSize;
        }
    }

    public static Uri saveBitmap(Context context, Bitmap bitmap) {
        Uri uriFile = null;

        File file = createTempImageFile(context);
        if (file == null) {
            return null;
        }

        // try-with-resources closes the stream even if compression throws, and the URI is set only
        // after compress returns.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            uriFile = Uri.fromFile(file);
        } catch (Exception e) {
            CrashLogger.logException(e);
            uriFile = null;
        }
        return uriFile;
    }

    private static File createTempImageFile(Context context) {
        File dir = new File(context.getFilesDir(), "temps");
        dir.mkdirs();

        File file = null;
        try {
            // createTempFile adds a unique part to the name, so repeated saves never overwrite
            // each other.
            file = File.createTempFile("tempImg", ".jpg", dir);
        } catch (IOException e) {
            CrashLogger.logException(e);
        }
        return file;
    }


    public static String encodeToBase64(Bitmap bitmap) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            // Quality 100 gives the largest JPEG, and Base64.DEFAULT wraps the encoded text with
            // line breaks.
            return Base64.encodeToString(byteArray, Base64.DEFAULT);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return null;
    }
}
