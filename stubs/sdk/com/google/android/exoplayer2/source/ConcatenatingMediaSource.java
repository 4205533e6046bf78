// Stand-in for ExoPlayer 2's ConcatenatingMediaSource (see com.google.android.exoplayer2.SimpleExoPlayer):
// sources played one after another.
package com.google.android.exoplayer2.source;

import java.util.Arrays;
import java.util.List;

public final class ConcatenatingMediaSource implements MediaSource {
    private final List<MediaSource> mediaSources;

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = Arrays.asList(mediaSources);
    }
}
