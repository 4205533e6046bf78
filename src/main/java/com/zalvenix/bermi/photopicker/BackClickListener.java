/*
 * Routes the confirm screen's toolbar navigation tap to the hosting activity's back handling.
 */
package com.zalvenix.bermi.photopicker;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PhotoPickerConfirmFragment fragment;

    BackClickListener(PhotoPickerConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
