// Stand-in for ExoPlayer 2's DataSource (see com.google.android.exoplayer2.SimpleExoPlayer).
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
