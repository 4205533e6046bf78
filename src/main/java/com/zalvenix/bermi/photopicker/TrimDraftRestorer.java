/*
 * On the picker's first global layout, reopens the trimmer for a trimmer draft found in the
 * fragment arguments, then unregisters itself so this runs once.
 */
package com.zalvenix.bermi.photopicker;

import android.view.View;
import android.view.ViewTreeObserver;

import com.zalvenix.bermi.mvvm.common.media.TrimmerDraft;
import com.zalvenix.bermi.mvvm.common.media.VideoDraft;

class TrimDraftRestorer implements ViewTreeObserver.OnGlobalLayoutListener {
    final PhotoPickerFragment fragment;
    final View rootView;

    TrimDraftRestorer(PhotoPickerFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout() {
        VideoDraft videoDraft = fragment.getArguments().getParcelable("ARG_VIDEO_DRAFT");
        // A null or non-trimmer draft fails this check, and only the unregistering below happens.
        if(videoDraft instanceof TrimmerDraft) {
            fragment.openTrimmer((TrimmerDraft)videoDraft);
            // Removing the key keeps the same draft from reopening the trimmer if this check runs
            // again for the fragment.
            fragment.getArguments().remove("ARG_VIDEO_DRAFT");
        }
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
