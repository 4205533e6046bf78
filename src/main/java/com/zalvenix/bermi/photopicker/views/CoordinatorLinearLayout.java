/*
 * Moves a header-like layout between a collapsed and an expanded position by changing its own
 * scroll Y. It is driven either by a CoordinatorRecyclerView forwarding drags through
 * consumeScroll or by touches on the layout itself. The dragging flag is set while a drag is in
 * progress. On release, snapToNearest picks a side and an OverScroller animates there, with
 * computeScroll applying each frame. setScrollBounds must run before any drag, since every
 * threshold is zero until then.
 */
package com.zalvenix.bermi.photopicker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * A LinearLayout that coordinates its scrolling with a CoordinatorRecyclerView
 */
public class CoordinatorLinearLayout extends LinearLayout implements CoordinatorListener {

    /**
     * Length in milliseconds of each expand or collapse animation, shared by every instance.
     */
    public static int SCROLL_DURATION = 500;

    private final static int COLLAPSED = 0;
    private final static int EXPANDED = 1;

    /**
     * Target state, set when an animation starts rather than when it ends; it decides which branch
     * of consumeScroll, snapToNearest and onTouchEvent applies.
     */
    private int state = COLLAPSED;
    private int minOffset;
    private int maxOffset;
    private int scrollRange;
    private int collapseThreshold;
    private int expandThreshold;
    private boolean dragging;
    private float lastTouchY;

    private Context context;
    private OverScroller scroller;
    private ScrollStateListener listener;

    public CoordinatorLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initScroller();
    }

    public CoordinatorLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoordinatorLinearLayout(Context context) {
        this(context, null);
    }

    private void initScroller() {
        scroller = new OverScroller(context);
    }

    private int getScrollRange() {
        return scrollRange;
    }

    /**
     * For maxScrollOffset 900 and minScrollOffset 100: scrollRange is 800, a collapsed layout
     * expands once pulled past 100, and an expanded one collapses once its scroll Y drops to 700
     * or less.
     */
    public void setScrollBounds(int maxScrollOffset, int minScrollOffset) {
        maxOffset = maxScrollOffset;
        minOffset = minScrollOffset;
        scrollRange = maxOffset - minOffset;
        collapseThreshold = minOffset;
        expandThreshold = scrollRange - minOffset;
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public boolean consumeScroll(int x, int y, int dx, int dy, boolean offsetDown) {
        // While collapsed with the finger above maxOffset, scroll Y follows the finger's raw
        // screen Y, e.g. maxOffset 900 and y 600 give scroll Y 300.
        if (y < maxOffset && state == COLLAPSED && getScrollY() < getScrollRange()) {

            dragging = true;
            setScrollY(maxOffset - y);
            return true;
        } else if (offsetDown && state == EXPANDED && dy < 0) {

            // lets the content be dragged down while the layout is expanded
            dragging = true;
            // dy is negative here, so with scrollRange 800 a drag of 100 downward gives scroll Y
            // 700.
            setScrollY(scrollRange + dy);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void snapToNearest() {

        if (state == COLLAPSED) {

            if (getScrollY() >= collapseThreshold) {
                animateToExpanded();
            } else {
                animateToCollapsed(false);
            }
        } else if (state == EXPANDED) {

            if (getScrollY() <= expandThreshold) {
                animateToCollapsed(false);
            } else {
                animateToExpanded();
            }
        }
    }

    public void animateToExpanded() {

        // Aborting first makes the new animation start from the current scroll Y instead of
        // continuing an older one.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }

        scroller.startScroll(0, getScrollY(), 0, getScrollRange() - getScrollY(), SCROLL_DURATION);
        postInvalidate();

        state = EXPANDED;
        dragging = false;
        // The listener is called unconditionally, so setCoordinatorLinearLayoutListener must be
        // called before any snap or animation.
        listener.onExpandChanged(false, false);
    }

    public void animateToCollapsed(boolean userInitiated) {

        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }

        scroller.startScroll(0, getScrollY(), 0, -getScrollY(), SCROLL_DURATION);
        postInvalidate();

        state = COLLAPSED;
        dragging = false;
        listener.onExpandChanged(true, userInitiated);
    }

    @Override
    public void computeScroll() {

        // Called by the framework while drawing; each postInvalidate requests another frame until
        // the scroller reports the animation done.
        if (scroller.computeScrollOffset()) {
            setScrollY(scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        switch (motionEvent.getAction()) {

            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                if (dragging) {
                    snapToNearest();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // lastTouchY is only set on ACTION_DOWN, so dy is the total distance since the
                // finger went down, negative when moving downward.
                int dy = (int) (lastTouchY - (int) motionEvent.getRawY());

                if (state == EXPANDED && dy < 0) {

                    // drags the layout itself down while it is expanded
                    dragging = true;
                    setScrollY(scrollRange + dy);
                }
                break;
        }

        // Returning true claims the whole gesture, so move and up events keep arriving here after
        // the down.
        return true;
    }

    public void setCoordinatorLinearLayoutListener(ScrollStateListener listener) {
        this.listener = listener;
    }
}
