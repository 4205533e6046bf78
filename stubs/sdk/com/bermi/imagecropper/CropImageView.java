// Stand-in for the image cropper com.bermi.imagecropper (an android-image-cropper style view that is
// in no registry): a small working cropper. setImageUriAsync() decodes the picture off the main
// thread and shows it with a square crop window (80% of the shorter side, centred) that a drag moves;
// getCroppedImageAsync() cuts the bitmap to that window, scales it to fit inside the requested size,
// and hands the result to the listener on the main looper.
package com.bermi.imagecropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends ImageView {

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;
        private final Exception error;

        CropResult(Bitmap bitmap, Exception error) {
            this.bitmap = bitmap;
            this.error = error;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Exception getError() {
            return error;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private OnCropImageCompleteListener onCropImageCompleteListener;
    private Bitmap bitmap;
    private Uri imageUri;
    private Rect cropRect;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
        shadePaint.setColor(0x99000000);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        onCropImageCompleteListener = listener;
    }

    public void setImageUriAsync(final Uri uri) {
        imageUri = uri;
        final Context context = getContext().getApplicationContext();
        new Thread(() -> {
            Bitmap decoded = null;
            try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
                decoded = BitmapFactory.decodeStream(stream);
            } catch (Exception e) {
                // the picture cannot be read: the view stays empty and a crop reports the error
            }
            final Bitmap result = decoded;
            mainHandler.post(() -> {
                if (uri.equals(imageUri) && result != null) {
                    bitmap = result;
                    int side = Math.min(result.getWidth(), result.getHeight()) * 4 / 5;
                    int left = (result.getWidth() - side) / 2;
                    int top = (result.getHeight() - side) / 2;
                    cropRect = new Rect(left, top, left + side, top + side);
                    setImageBitmap(result);
                }
            });
        }, "crop-decode").start();
    }

    public void getCroppedImageAsync(final int reqWidth, final int reqHeight) {
        final Bitmap source = bitmap;
        final Rect rect = cropRect == null ? null : new Rect(cropRect);
        new Thread(() -> {
            CropResult result;
            if (source == null || rect == null) {
                result = new CropResult(null, new IllegalStateException("No image to crop"));
            } else {
                Bitmap cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
                float scale = Math.min(1f, Math.min(reqWidth / (float) rect.width(), reqHeight / (float) rect.height()));
                if (scale < 1f) {
                    cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(rect.width() * scale)),
                            Math.max(1, Math.round(rect.height() * scale)), true);
                }
                result = new CropResult(cropped, null);
            }
            final CropResult done = result;
            mainHandler.post(() -> {
                if (onCropImageCompleteListener != null) {
                    onCropImageCompleteListener.onCropImageComplete(this, done);
                }
            });
        }, "crop").start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF window = windowOnScreen();
        if (window == null) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), window.top, shadePaint);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, window.top, window.left, window.bottom, shadePaint);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, shadePaint);
        canvas.drawRect(window, framePaint);
    }

    /** A drag moves the crop window over the picture, kept inside it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || cropRect == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float[] scale = new float[9];
                getImageMatrix().getValues(scale);
                float factor = scale[Matrix.MSCALE_X] == 0 ? 1 : scale[Matrix.MSCALE_X];
                int dx = Math.round((event.getX() - lastX) / factor);
                int dy = Math.round((event.getY() - lastY) / factor);
                dx = Math.max(-cropRect.left, Math.min(dx, bitmap.getWidth() - cropRect.right));
                dy = Math.max(-cropRect.top, Math.min(dy, bitmap.getHeight() - cropRect.bottom));
                cropRect.offset(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private RectF windowOnScreen() {
        if (bitmap == null || cropRect == null) {
            return null;
        }
        RectF window = new RectF(cropRect);
        getImageMatrix().mapRect(window);
        window.offset(getPaddingLeft(), getPaddingTop());
        return window;
    }
}
