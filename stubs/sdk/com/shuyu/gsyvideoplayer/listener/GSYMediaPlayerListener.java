// Stand-in for GSYVideoPlayer's GSYMediaPlayerListener (the player is a device here; see
// video/base/GSYVideoView): what a player manager reports to the view that listens to it.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
    void onPrepared();

    void onAutoCompletion();

    void onCompletion();

    void onError(int what, int extra);

    void onVideoPause();

    void onVideoResume();

    void onVideoReset();
}
