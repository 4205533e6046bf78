/*
 * Handles swipes on a MainTabLayout. A left swipe opens a developer console built from the
 * layout's context and reports the swipe as handled. A right swipe returns whatever
 * SwipeGestureHelper decides for this listener.
 */
package com.zalvenix.bermi.common.view;

import com.zalvenix.bermi.common.SwipeGestureHelper;
import com.zalvenix.bermi.common.SwipeGestureListener;
import com.zalvenix.bermi.common.util.DevConsoleLoader;

class MainTabLayoutListener implements SwipeGestureListener.SwipeListener {
    final MainTabLayout layout;

    MainTabLayoutListener(MainTabLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onSwipeLeft() {
        DevConsoleLoader.createDevConsole(layout.getContext()).open();
        return true;
    }

    @Override
    public boolean onSwipeRight() {
        return SwipeGestureHelper.isRightSwipeEnabled(this);
    }
}
