// Stand-in for GSYVideoPlayer's IPlayerManager (see player/SystemPlayerManager): one media player.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;

public interface IPlayerManager {

    /** What the player reports to its manager, on the main looper. */
    interface Callback {
        void onPrepared();

        void onCompletion();

        void onError(int what, int extra);
    }

    void initVideoPlayer(Context context, String url, boolean looping, Callback callback);

    void start();

    void stop();

    void pause();

    void release();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    void seekTo(long time);
}
