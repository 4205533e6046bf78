package com.zalvenix.bermi.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Settles the layout as open when the opening animation ends and tells its drawer listener.
 */
class DrawerOpenListener extends AnimatorListenerAdapter {

    private final InstagramDrawerLayout layout;

    DrawerOpenListener(InstagramDrawerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.drawerState = InstagramDrawerLayout.DRAWER_STATE_OPEN;
        if (layout.drawerListener != null) {
            layout.drawerListener.onDrawerOpened(layout.drawerView);
        }
    }
}
