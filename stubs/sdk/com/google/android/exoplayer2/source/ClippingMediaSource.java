// Stand-in for ExoPlayer 2's ClippingMediaSource (see com.google.android.exoplayer2.SimpleExoPlayer):
// the part of a source between two times, in microseconds.
package com.google.android.exoplayer2.source;

public final class ClippingMediaSource implements MediaSource {
    private final MediaSource mediaSource;
    private final long startPositionUs;
    private final long endPositionUs;

    public ClippingMediaSource(MediaSource mediaSource, long startPositionUs, long endPositionUs) {
        this.mediaSource = mediaSource;
        this.startPositionUs = startPositionUs;
        this.endPositionUs = endPositionUs;
    }
}
