/*
 * Applies each frame of an integer height animation to the picker's RecyclerView through its
 * layout params.
 */
package com.zalvenix.bermi.photopicker;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class HeightAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final PhotoPickerFragment fragment;

    HeightAnimationListener(PhotoPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        Integer value = (Integer) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = fragment.recyclerView.getLayoutParams();
        layoutParams.height = value;
        // Setting the params back is what triggers a relayout; editing the height field alone
        // would not resize the list.
        fragment.recyclerView.setLayoutParams(layoutParams);
    }
}
