// Stand-in for GSYVideoPlayer's GSYVideoBaseManager (the player is a device here): holds one player
// (from getPlayManager()), the play tag and position it serves, and hands the player's reports to its
// listener on the main thread, as the library does.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class GSYVideoBaseManager implements GSYVideoViewBridge {
    protected Context context;
    protected Handler mainThreadHandler;
    protected WeakReference<GSYMediaPlayerListener> listener;
    protected WeakReference<GSYMediaPlayerListener> lastListener;
    protected IPlayerManager playerManager;
    protected String playTag = "";
    protected int playPosition = -22;

    /**
     * Only a main-looper handler is made here; the library also starts a background thread for its
     * player work.
     */
    protected void init() {
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Always the simulated system player here; the library asks PlayerFactory, which defaults to
     * the IJK player.
     */
    protected IPlayerManager getPlayManager() {
        return new SystemPlayerManager();
    }

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public GSYMediaPlayerListener listener() {
        return listener == null ? null : listener.get();
    }

    @Override
    public GSYMediaPlayerListener lastListener() {
        return lastListener == null ? null : lastListener.get();
    }

    @Override
    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener == null ? null : new WeakReference<>(listener);
    }

    @Override
    public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener == null ? null : new WeakReference<>(lastListener);
    }

    @Override
    public String getPlayTag() {
        return playTag;
    }

    @Override
    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    @Override
    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    @Override
    public void prepare(String url, Map<String, String> mapHeadData, boolean loop, float speed, boolean cache,
                        File cachePath, String overrideExtension) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (playerManager != null) {
            playerManager.release();
        }
        // Headers, speed, cache, cache path and extension are ignored here, and the player is set
        // up on the calling thread; the library passes them all on through its background thread.
        final IPlayerManager player = getPlayManager();
        playerManager = player;
        player.initVideoPlayer(context, url, loop, new IPlayerManager.Callback() {
            @Override
            public void onPrepared() {
                if (playerManager == player && listener() != null) {
                    listener().onPrepared();
                }
            }

            @Override
            public void onCompletion() {
                if (playerManager == player && listener() != null) {
                    listener().onAutoCompletion();
                }
            }

            @Override
            public void onError(int what, int extra) {
                if (playerManager == player && listener() != null) {
                    listener().onError(what, extra);
                }
            }
        });
    }

    @Override
    public void releaseMediaPlayer() {
        if (playerManager != null) {
            playerManager.release();
            playerManager = null;
        }
        playTag = "";
        playPosition = -22;
    }

    @Override
    public void start() {
        if (playerManager != null) {
            playerManager.start();
        }
    }

    @Override
    public void stop() {
        if (playerManager != null) {
            playerManager.stop();
        }
    }

    @Override
    public void pause() {
        if (playerManager != null) {
            playerManager.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        return playerManager != null && playerManager.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return playerManager == null ? 0 : playerManager.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return playerManager == null ? 0 : playerManager.getDuration();
    }

    @Override
    public void seekTo(long time) {
        if (playerManager != null) {
            playerManager.seekTo(time);
        }
    }
}
