/*
 * MediaPlayer completion listener that forwards end of playback to the owning VideoPlayer's
 * onPlaybackComplete, ignoring the MediaPlayer argument.
 */
package com.flurry.sdk.ads;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final VideoPlayer player;

    VideoCompletionListener(VideoPlayer videoPlayer) {
        this.player = videoPlayer;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.player.onPlaybackComplete();
    }
}
