// Stand-in for GSYVideoPlayer's SystemPlayerManager: the player is a device this host lacks, so this
// is a plain simulated player. It reports prepared on the main looper after the request (or an I/O
// error when a local file is missing), plays on the clock, and at the end of a known duration (read
// with MediaMetadataRetriever for local files) loops or reports completion. Nothing is decoded.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

public class SystemPlayerManager implements IPlayerManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable endOfMedia = this::onEndOfMedia;
    private Callback callback;
    private boolean looping;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    private long duration;
    private long position;
    private long resumedAt;

    @Override
    public void initVideoPlayer(Context context, String url, boolean looping, Callback callback) {
        this.callback = callback;
        this.looping = looping;
        File local = localFile(url);
        // A URL that is not a local file, such as http, counts as readable with duration 0, so it
        // prepares without any fetch and never reaches an end; a MediaPlayer would load it and
        // could fail.
        final boolean readable = local == null || local.canRead();
        duration = readable && local != null ? probeDuration(local) : 0;
        handler.post(() -> {
            if (released) {
                return;
            }
            if (readable) {
                prepared = true;
                this.callback.onPrepared();
            } else {
                this.callback.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        });
    }

    @Override
    public void start() {
        if (!prepared || playing || released) {
            return;
        }
        if (duration > 0 && position >= duration) {
            position = 0;
        }
        playing = true;
        resumedAt = SystemClock.uptimeMillis();
        scheduleEnd();
    }

    @Override
    public void stop() {
        pause();
        position = 0;
    }

    @Override
    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(endOfMedia);
        }
    }

    @Override
    public void release() {
        released = true;
        playing = false;
        prepared = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        // Position comes from the clock since start, not from a stream: playing from 0 for 3000 ms
        // with duration 2000 gives 2000, and with duration 0 it keeps growing.
        long now = position + SystemClock.uptimeMillis() - resumedAt;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void seekTo(long time) {
        position = Math.max(0, duration > 0 ? Math.min(time, duration) : time);
        if (playing) {
            resumedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(endOfMedia);
            scheduleEnd();
        }
    }

    private void scheduleEnd() {
        if (duration > 0) {
            handler.postDelayed(endOfMedia, Math.max(0, duration - position));
        }
    }

    private void onEndOfMedia() {
        if (!playing) {
            return;
        }
        if (looping) {
            position = 0;
            resumedAt = SystemClock.uptimeMillis();
            scheduleEnd();
        } else {
            playing = false;
            position = duration;
            callback.onCompletion();
        }
    }

    private static File localFile(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return new File(url);
        }
        return "file".equals(scheme) && uri.getPath() != null ? new File(uri.getPath()) : null;
    }

    private static long probeDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
