/*
 * On the confirm screen's first global layout, switches the window to resize for the soft
 * keyboard, then unregisters itself so this happens once.
 */
package com.zalvenix.bermi.photopicker;

import android.view.ViewTreeObserver;
import android.view.WindowManager;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PhotoPickerConfirmFragment fragment;
    KeyboardLayoutListener(PhotoPickerConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.getActivity()
                .getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Without this removal the mode would be set again on every layout pass.
        fragment.postButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
