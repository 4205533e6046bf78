/*
 * When the list's height animation ends, smooth-scrolls the picker list to the adapter's selected
 * position so the chosen item is back in view.
 */
package com.zalvenix.bermi.photopicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class HeightAnimationEndListener extends AnimatorListenerAdapter {
    final PhotoPickerFragment fragment;

    HeightAnimationEndListener(PhotoPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        fragment.recyclerView.smoothScrollToPosition(fragment.photoAdapter.selectedPosition);
    }
}
