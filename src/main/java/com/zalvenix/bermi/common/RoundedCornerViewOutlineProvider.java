package com.zalvenix.bermi.common;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds the layout's outline with its cornerRadius, read when the outline is asked for.
 */
class RoundedCornerViewOutlineProvider extends ViewOutlineProvider {

    private final RoundedCornerConstraintLayout layout;

    RoundedCornerViewOutlineProvider(RoundedCornerConstraintLayout layout) {
        this.layout = layout;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), layout.cornerRadius);
    }
}
