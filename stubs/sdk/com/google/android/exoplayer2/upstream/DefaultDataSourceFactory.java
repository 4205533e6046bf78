// Stand-in for ExoPlayer 2's DefaultDataSourceFactory (see com.google.android.exoplayer2.SimpleExoPlayer):
// reads local and network media with the given user agent.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
    }
}
