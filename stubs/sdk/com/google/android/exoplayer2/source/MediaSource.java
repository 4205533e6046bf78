// Stand-in for ExoPlayer 2's MediaSource (see com.google.android.exoplayer2.SimpleExoPlayer).
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
