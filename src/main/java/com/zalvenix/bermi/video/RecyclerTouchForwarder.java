/*
 * Passes every touch the RecyclerView sees to the feed's gesture detector before its children get
 * it. A true result, such as a claimed horizontal scroll, makes this listener own the rest of the
 * gesture, and its empty onTouchEvent ignores those events.
 */
package com.zalvenix.bermi.video;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

class RecyclerTouchForwarder implements RecyclerView.OnItemTouchListener {

    final VideoFragment feed;

    RecyclerTouchForwarder(VideoFragment feed) {
        this.feed = feed;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return feed.gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
