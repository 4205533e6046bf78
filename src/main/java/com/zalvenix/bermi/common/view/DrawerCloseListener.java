package com.zalvenix.bermi.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Settles the layout as closed when the closing animation ends and tells its drawer listener.
 */
class DrawerCloseListener extends AnimatorListenerAdapter {

    private final InstagramDrawerLayout layout;

    DrawerCloseListener(InstagramDrawerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.drawerState = InstagramDrawerLayout.DRAWER_STATE_CLOSED;
        if (layout.drawerListener != null) {
            layout.drawerListener.onDrawerClosed(layout.drawerView);
        }
    }
}
