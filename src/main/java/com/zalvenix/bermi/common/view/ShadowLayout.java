/*
 * A RelativeLayout that paints a blurred, single-color shadow shaped like its children, behind
 * them. Each draw first renders the children into an offscreen bitmap the size measured in
 * onMeasure and turns their alpha into a mask. It then fills that mask with shadowColor through a
 * blur filter and draws the result before drawing the children normally.
 */
package com.zalvenix.bermi.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalvenix.bermi.AttrStyleables;

public class ShadowLayout extends RelativeLayout {
    private Bitmap shadowBitmap;
    private Canvas shadowCanvas;

    private float shadowRadius;
    private int shadowColor;
    private Paint shadowPaint;
    private boolean shadowEnabled;

    private Rect bounds;

    public ShadowLayout(Context context) {
        super(context);
        initView(null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        readAttributes(attrs);

        bounds = new Rect();

        shadowCanvas = new Canvas();
        shadowPaint = new Paint();

        shadowPaint.setDither(true);
        shadowPaint.setFilterBitmap(true);
        // The blur radius is fixed here from the attribute, so only the color can change later.
        shadowPaint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.NORMAL));

        setWillNotDraw(false);
        // The view uses a hardware layer with the blur paint. Padding equal to the radius on every
        // side insets the children so the blur around them fits in the view, and clipToPadding
        // false lets drawing reach that padding.
        setLayerType(View.LAYER_TYPE_HARDWARE, shadowPaint);
        setPadding((int) shadowRadius, (int) shadowRadius, (int) shadowRadius, (int) shadowRadius);

        setClipToPadding(false);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AttrStyleables.ShadowLayout);

        try {
            // Enabled by default; the radius defaults to 20 px and the color to opaque red when
            // not set.
            shadowEnabled = typedArray.getBoolean(2, true);
            shadowRadius = typedArray.getDimensionPixelSize(0, 20);
            shadowColor = typedArray.getColor(1, 0xFFFF0000);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!shadowEnabled) {
            super.dispatchDraw(canvas);
            return;
        }

        // The bitmap size comes from onMeasure, so a measure pass must run before the first draw.
        shadowBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        shadowCanvas.setBitmap(shadowBitmap);

        super.dispatchDraw(shadowCanvas);

        Bitmap shadow = shadowBitmap.extractAlpha();

        // Once the alpha mask is taken, the bitmap is cleared so it ends up holding only the
        // tinted, blurred mask.
        shadowCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

        shadowPaint.setColor(shadowColor);
        shadowCanvas.drawBitmap(shadow, 0, 0, shadowPaint);

        shadow.recycle();

        canvas.drawBitmap(shadowBitmap, 0, 0, shadowPaint);

        // Children are drawn again, this time on the real canvas and above the shadow.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Does not redraw; the new color is used on the next draw.
     */
    public void setShadowColor(int color) {
        shadowColor = color;
    }
}
