/*
 * Routes the follow tutorial dialog's three taps back to one video row. A tap on the container
 * logs the dismissal and resumes playback. Profile and follow taps close the dialog and replay a
 * click on the row's avatar or follow button.
 */
package com.zalvenix.bermi.video;

import com.zalvenix.bermi.common.EventTracker;

class DialogActionListener implements FollowTutorialFragment.FollowTutorialListener {
    final VideoModelAdapter adapter;
    final VideoModelAdapter.VideoViewHolder holder;

    DialogActionListener(VideoModelAdapter adapter, VideoModelAdapter.VideoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onContainerClicked(FollowTutorialFragment dialog) {
        EventTracker.trackDismissFollowTutorial(dialog.getContext());
        holder.videoPlayer.onVideoResume();
        dialog.dismiss();
    }

    @Override
    public void onProfileClicked(FollowTutorialFragment dialog) {
        dialog.dismiss();
        holder.profileAvatar.callOnClick();
    }

    @Override
    public void onFollowClicked(FollowTutorialFragment dialog) {
        dialog.dismiss();
        // Playback resumes before the follow click is replayed, while the profile path leaves the
        // player as it is.
        holder.videoPlayer.onVideoResume();
        holder.followButton.callOnClick();
    }
}
