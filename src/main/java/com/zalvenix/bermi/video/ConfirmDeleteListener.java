/*
 * Handles the buttons of a delete confirmation dialog for one video in a VideoFragment feed.
 * Confirming dismisses the dialog, pauses playback at the feed's current position, shows the
 * loading view and asks the presenter to delete the video at that same position; the presenter
 * removes it from its item list before calling the data source. Cancel only dismisses, and the
 * optional button goes through DialogUtils.notifyDismiss.
 */
package com.zalvenix.bermi.video;

import android.content.DialogInterface;

import com.zalvenix.bermi.common.view.ConfirmDialog;
import com.zalvenix.bermi.common.view.DialogUtils;
import com.zalvenix.bermi.retrofit.schema.Video;

class ConfirmDeleteListener implements ConfirmDialog.ConfirmDialogListener {

    final VideoFragment feed;
    final Video video;

    ConfirmDeleteListener(VideoFragment feed, Video video) {
        this.feed = feed;
        this.video = video;
    }

    @Override
    public void onConfirm(DialogInterface dialog) {
        dialog.dismiss();
        feed.pausePlayback(feed.currentPosition);
        feed.loadingView.show();
        feed.getPresenter().deleteVideo(feed.currentPosition, video);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public void onOptional(DialogInterface dialog) {
        DialogUtils.notifyDismiss(this, dialog);
    }
}
