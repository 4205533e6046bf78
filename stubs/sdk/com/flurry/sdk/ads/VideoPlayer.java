// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): the player of video ads: its state, its listener, and the end of playback.
package com.flurry.sdk.ads;

import android.net.Uri;

public class VideoPlayer {
    public static final String TAG = "VideoPlayer";

    public enum PlayerState { STATE_IDLE, STATE_PLAYBACK_COMPLETED, STATE_ERROR }

    public interface PlayerListener {
        void onError(String uri, int what, int extra);
    }

    public Uri videoUri;
    public PlayerState state = PlayerState.STATE_IDLE;
    public PlayerListener listener;

    public void onPlaybackComplete() {
        state = PlayerState.STATE_PLAYBACK_COMPLETED;
    }
}
