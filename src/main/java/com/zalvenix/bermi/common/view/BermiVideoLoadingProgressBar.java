/*
 * A View that draws one rectangle, centred horizontally, whose width and transparency follow a
 * repeating 600 ms ValueAnimator running from 0 to 1. Each animator frame invalidates the view,
 * and onDraw reads the current fraction. The attach, detach and visibility callbacks all go
 * through updateAnimation, which starts the animator only while the view is attached and shown and
 * cancels it otherwise.
 */
package com.zalvenix.bermi.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin bar that grows from the middle to both edges and fades, over and over, while a video
 * loads. It runs only while shown.
 */
public class BermiVideoLoadingProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public BermiVideoLoadingProgressBar(Context context) {
        super(context);
        init();
    }

    public BermiVideoLoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BermiVideoLoadingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(0xFFFFFFFF);
        animator.setDuration(600);
        // With infinite repeats and the default restart mode, each cycle jumps back to 0, so the
        // bar snaps back to a point instead of shrinking.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> invalidate());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        // isShown also checks the visibility of every ancestor, so a hidden parent stops the
        // animation too; the isStarted check keeps a repeated call from restarting a running
        // cycle.
        if (isAttachedToWindow() && isShown()) {
            if (!animator.isStarted()) {
                animator.start();
            }
        } else {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float fraction = (float) animator.getAnimatedValue();
        // Worked example: at fraction 0.5 on a 200 px view, halfWidth is 50, so the rect spans 50
        // to 150 and the alpha is 127; at fraction 1 it covers the full width with alpha 0.
        float halfWidth = getWidth() / 2f * fraction;
        paint.setAlpha((int) (255 * (1f - fraction)));
        canvas.drawRect(getWidth() / 2f - halfWidth, 0, getWidth() / 2f + halfWidth, getHeight(), paint);
    }
}
