/*
 * After every global layout, dims the picker list's selected item to half opacity and hides the
 * video intro, but only once that item's view is laid out.
 */
package com.zalvenix.bermi.photopicker;

import android.view.View;
import android.view.ViewTreeObserver;

class ScrollHighlightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PhotoPickerFragment fragment;

    ScrollHighlightListener(PhotoPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        View selectedView = fragment.recyclerView.getLayoutManager()
                .findViewByPosition(fragment.photoAdapter.selectedPosition);
        // findViewByPosition returns null while the selected position has no laid-out view, so
        // nothing changes until it has one.
        if (selectedView != null) {
            selectedView.setAlpha(0.5f);
            fragment.videoIntroLayout.setVisibility(View.GONE);
        }
    }
}
