// Stand-in for ExoPlayer 2's Player interface (exoplayer 2.9-2.18 is not served; the player is a
// device here, see SimpleExoPlayer): the repeat modes and the calls the app makes.
package com.google.android.exoplayer2;

public interface Player {
    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;

    void setRepeatMode(int repeatMode);

    int getRepeatMode();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void stop(boolean reset);

    void release();
}
