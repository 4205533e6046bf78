/*
 * A ViewPager whose pages change only through setCurrentItem. It neither intercepts nor handles
 * touches, and both setCurrentItem overloads ignore the caller's smoothScroll and use doAnimate
 * instead.
 */
package com.zalvenix.bermi.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoSwipeViewPager extends ViewPager {
    private boolean doAnimate = true;

    public NoSwipeViewPager(Context context) {
        super(context);
    }

    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never allow swiping to switch between pages
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Never allow swiping to switch between pages
        return false;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, doAnimate);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, doAnimate);
    }

    /**
     * Defaults to true; false makes every later page change jump without animation.
     */
    public void setDoAnimate(boolean doAnimate) {
        this.doAnimate = doAnimate;
    }
}
