/*
 * Callbacks through which a CoordinatorRecyclerView hands vertical drags to a coordinated layout.
 */
package com.zalvenix.bermi.photopicker.views;

public interface CoordinatorListener {

    boolean isDragging();
    boolean consumeScroll(int rawX, int rawY, int dx, int dy, boolean offsetDown);
    void snapToNearest();
}
