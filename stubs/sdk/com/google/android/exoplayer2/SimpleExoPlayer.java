// Stand-in for ExoPlayer 2's SimpleExoPlayer: the player is a device this host lacks, so this is a
// plain player state: the prepared media source, repeat mode and play-when-ready flag; stop(true)
// drops the media. Nothing is decoded or drawn.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer implements Player {
    private int repeatMode = REPEAT_MODE_OFF;
    private boolean playWhenReady;
    private MediaSource mediaSource;

    SimpleExoPlayer() {
    }

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void stop(boolean reset) {
        if (reset) {
            mediaSource = null;
        }
    }

    @Override
    public void release() {
        mediaSource = null;
    }
}
