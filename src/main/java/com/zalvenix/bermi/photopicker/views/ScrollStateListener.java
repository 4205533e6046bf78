/*
 * Receives expand and collapse changes from CoordinatorLinearLayout, each reported when its
 * animation starts.
 */
package com.zalvenix.bermi.photopicker.views;

public interface ScrollStateListener {
    void onExpandChanged(boolean isCollapsed, boolean isUserInitiated);
}
