/*
 * MediaPlayer error listener that logs the video URI with both error codes, moves the VideoPlayer
 * into STATE_ERROR and passes the URI and codes to the player's listener if one is set.
 */
package com.flurry.sdk.ads;

import android.media.MediaPlayer;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {

    final VideoPlayer player;

    VideoErrorListener(VideoPlayer videoPlayer) {
        this.player = videoPlayer;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        String tag = VideoPlayer.TAG;
        StringBuilder sb = new StringBuilder("Error: ");
        sb.append(this.player.videoUri);
        sb.append(" framework_err ");
        sb.append(what);
        sb.append(" impl_err ");
        sb.append(extra);
        Logger.log(5, tag, sb.toString());
        this.player.state = VideoPlayer.PlayerState.STATE_ERROR;
        if (this.player.listener != null) {
            VideoPlayer.PlayerListener listener = this.player.listener;
            String uri = this.player.videoUri.toString();
            int errorCode = ErrorCodes.kVideoPlaybackError.code;
            listener.onError(uri, what, extra);
        }
        // Returning true tells MediaPlayer the error was handled, so it does not go on to call the
        // completion listener.
        return true;
    }
}
