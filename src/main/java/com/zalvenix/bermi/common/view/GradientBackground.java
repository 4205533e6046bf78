/*
 * A Drawable configured through setters, each of which calls invalidateSelf so the view hosting it
 * redraws. draw rebuilds everything from that state on every pass: it insets the bounds, picks a
 * gradient shader or the plain paint colour, sets or clears the shadow layer, then draws a rounded
 * rect for shape 1 and a plain rect for any other value. getPadding hands the padding set here to
 * the hosting view.
 */
package com.zalvenix.bermi.common.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A card background: a rectangle (shape 0) or rounded rectangle (shape 1) filled with a colour or
 * a left-to-right gradient and casting a shadow. The shape is inset by the stroke width on every
 * side so the shadow has room; padding is reported to the view it backs.
 */
public class GradientBackground extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shapeRect = new RectF();
    private final Rect padding = new Rect();

    /**
     * Only 1 selects the rounded rectangle; 0 and every other value draw a plain rectangle.
     */
    private int shape;
    private float strokeWidth;
    private int cornerRadius;
    private int shadowRadius;
    private int shadowOffsetY;
    private int shadowColor = 0x40000000;
    /**
     * Null means a solid fill in the paint colour set in the constructor; setGradientColors sets
     * it to exactly two entries, start and end.
     */
    private int[] gradientColors;

    public GradientBackground(int shape) {
        this.shape = shape;
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setShape(int shape) {
        this.shape = shape;
        invalidateSelf();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidateSelf();
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidateSelf();
    }

    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        invalidateSelf();
    }

    public void setShadowOffsetY(int shadowOffsetY) {
        this.shadowOffsetY = shadowOffsetY;
        invalidateSelf();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        invalidateSelf();
    }

    public void setGradientColors(int startColor, int endColor) {
        this.gradientColors = new int[]{startColor, endColor};
        invalidateSelf();
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
        invalidateSelf();
    }

    @Override
    public boolean getPadding(Rect outPadding) {
        outPadding.set(padding);
        // Returning true tells the view that this drawable supplies padding; the rect is all zero
        // until setPadding runs.
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Worked example: bounds of 0,0 to 100,50 with strokeWidth 4 give a shape of 4,4 to 96,46,
        // and that gap around the shape is where the shadow is drawn.
        shapeRect.set(bounds.left + strokeWidth, bounds.top + strokeWidth,
                bounds.right - strokeWidth, bounds.bottom - strokeWidth);
        if (gradientColors != null) {
            // The gradient is rebuilt on every draw to span the current inset rect horizontally; y
            // is 0 at both ends, so colour changes only from left to right.
            paint.setShader(new LinearGradient(shapeRect.left, 0, shapeRect.right, 0,
                    gradientColors[0], gradientColors[1], Shader.TileMode.CLAMP));
        } else {
            paint.setShader(null);
        }
        // A radius of 0 or below clears the layer, so a shadow set earlier does not stay on the
        // reused paint.
        if (shadowRadius > 0) {
            paint.setShadowLayer(shadowRadius, 0, shadowOffsetY, shadowColor);
        } else {
            paint.clearShadowLayer();
        }
        if (shape == 1) {
            canvas.drawRoundRect(shapeRect, cornerRadius, cornerRadius, paint);
        } else {
            canvas.drawRect(shapeRect, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // The alpha goes on the paint, so it scales the solid colour and the gradient alike.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent, whatever the colours, since rounded corners, the shadow and alpha
        // can leave pixels partly covered.
        return PixelFormat.TRANSLUCENT;
    }
}
