/*
 * Offers vertical drags on a grid to a CoordinatorListener before scrolling itself, so a
 * coordinated layout can move first. On each move it computes the finger's distance since the down
 * event. Once the grid's first item sits fully at the top, that distance is reduced by how far the
 * finger had moved when the top was reached. If the listener consumes the move, the grid does not
 * scroll; on release the listener is asked to snap if it was dragging.
 */
package com.zalvenix.bermi.photopicker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CoordinatorRecyclerView extends RecyclerView {

    private CoordinatorListener coordinatorListener;
    private float touchDownY;
    private boolean dragStarted;
    private int scrollOffset;

    public CoordinatorRecyclerView(Context context) {
        super(context);
    }

    public CoordinatorRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoordinatorRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns true only for a GridLayoutManager whose item 0 is visible with its top at its top
     * decoration height, meaning the grid is scrolled fully up.
     */
    private boolean isAtTop(MotionEvent motionEvent) {

        int firstVisiblePosition;

        RecyclerView.LayoutManager layoutManager = getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {

            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

            firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();

            if (firstVisiblePosition == 0
                    && gridLayoutManager.findViewByPosition(0).getTop() == gridLayoutManager.getTopDecorationHeight(gridLayoutManager.findViewByPosition(0))) {

                // dragStarted limits the capture to the first move of a gesture that finds the
                // grid at the top.
                if (!dragStarted) {
                    /* remember how far the finger had already moved when the list reached
                    the top, so the scroll passed on to the listener starts from there
                    */
                    scrollOffset = (int) (touchDownY - motionEvent.getRawY());
                    dragStarted = true;
                }
                return true;
            }
        }

        return false;
    }

    public void setCoordinatorListener(CoordinatorListener coordinatorListener) {
        this.coordinatorListener = coordinatorListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        if (coordinatorListener == null) {
            // Without a listener the grid behaves as a plain RecyclerView.
            return super.onTouchEvent(motionEvent);
        }

        int totalDy;
        int rawY = (int) motionEvent.getRawY();
        int rawX = (int) motionEvent.getRawX();

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:

                touchDownY = motionEvent.getRawY();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Clearing the flag lets the next gesture record a fresh scrollOffset.
                dragStarted = false;

                if (coordinatorListener.isDragging()) {
                    coordinatorListener.snapToNearest();
                }
                break;

            case MotionEvent.ACTION_MOVE:

                totalDy = (int) (touchDownY - rawY);

                // get compensated scroll
                if (isAtTop(motionEvent)) {

                    // With the finger down at raw Y 1000 and the top reached at 1300, scrollOffset
                    // is -300, so at 1400 the listener gets dy -400 - (-300) = -100.
                    if (coordinatorListener.consumeScroll(rawX, rawY, 0, totalDy - scrollOffset, true)) {
                        // Returning here keeps the grid from scrolling while the listener moves
                        // instead.
                        return true;
                    }
                } else {

                    if (coordinatorListener.consumeScroll(rawX, rawY, 0, totalDy, isAtTop(motionEvent))) {
                        return true;
                    }
                }
                break;

        }

        return super.onTouchEvent(motionEvent);
    }
}
