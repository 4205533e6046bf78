package com.zalvenix.bermi.video.media;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;

import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.timing.EventTimer;
import com.zalvenix.bermi.retrofit.schema.Video;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the video managers of each tag, keyed by position,
 * and publishes their playback events through {@link VideoEventHub}s.
 */
public class BermiVideoManager extends GSYVideoBaseManager {

    /* 视频准备好或加载出错 */
    public static final int VIDEO_EVENT_TYPE_LOADED = 3;
    /* 视频尚未准备好 */
    public static final int VIDEO_EVENT_TYPE_LOADING = 2;
    /* 视频暂停播放 */
    public static final int VIDEO_EVENT_TYPE_PAUSE = 1;
    /* 视频开始播放 */
    public static final int VIDEO_EVENT_TYPE_START = 0;
    /* 切换到该位置的视频 */
    public static final int VIDEO_EVENT_TYPE_PREPARE = 4;
    /* 视频双击 */
    public static final int VIDEO_EVENT_TYPE_DOUBLE_TAP = 5;
    /* 视频长按 */
    public static final int VIDEO_EVENT_TYPE_LONG_PRESS = 6;


    /**
     * All instances of video managers that are currently alive.
     * Bind new video manager by {@link #getInstance(Object, int)}.
     * Release a video manager by {@link #releaseByObject(Object)}.
     */
    private static final LinkedHashMap<String, SparseArray<BermiVideoManager>> instances = new LinkedHashMap<>();
    /**
     * Current position of each tag, set by {@link #updatePosition(Object, int)}.
     */
    private static final Map<String, Integer> positions = new HashMap<>();
    /**
     * Event hubs of each tag.
     * Get events by {@link #getRelay(Object)}.
     */
    private static final Map<String, VideoEventHub> relays = new HashMap<>();

    /**
     * Gets the video manager of an object and position, or creates a fresh one.
     *
     * @param object its hash code is used as tag, see {@link #tagOf(Object)}.
     * @param index position of the video view.
     * @return the video manager
     */
    public static BermiVideoManager getInstance(Object object, int index) {
        // The object goes through tagOf(), so objects with equal hash codes share one set of
        // managers.
        return getOrCreateInstance(tagOf(object), index);
    }

    /**
     * Checks if video manager bonded with an object already exists.
     *
     * @param object how to retrieve the manager.
     * @return if such manager exists
     */
    public static synchronized boolean hasInstance(Object object) {
        String tag = tagOf(object);
        return instances.containsKey(tag);
    }

    public static Observable<VideoEventHub.VideoEvent> getRelay(Object object) {
        String tag = tagOf(object);
        // Created on first request, so subscribers can attach before any manager exists for the
        // tag. The check and the read are made under the lock, so two threads never each add a hub.
        synchronized (relays) {
            if (!relays.containsKey(tag)) {
                relays.put(tag, new VideoEventHub());
            }
            return relays.get(tag).getEvents();
        }
    }

    /**
     * Releases a video view's bonded manager, and removes relative position of it.
     *
     * @param object what's bonded with the video view
     */
    public static void releaseByObject(Object object) {
        // This builds the same tag as tagOf(object).
        String tag = String.valueOf(object.hashCode());
        releaseTag(tag);
    }

    /**
     * Releases a video view's bonded manager, and removes the relative position of it.
     *
     * @param tag how's the video view bonded
     */
    public static void releaseTag(String tag) {
        // The tag's hub and auto-play flag are kept. releaseRelay() removes the hub.
        releaseInstances(tag);
        removePosition(tag);
    }

    /**
     * Releases all video managers of a certain tag.
     *
     * @param tag all bonded to instances within same pager
     */
    public static synchronized void releaseInstances(String tag) {
        if (tag == null) {
            return;
        }
        if (instances.get(tag) == null) {
            return;
        }
        SparseArray<BermiVideoManager> managers = instances.get(tag);
        // Each manager is released before the tag is dropped. A null entry returns at once and
        // leaves the tag in the table.
        for (int i = 0; i < managers.size(); i++) {
            BermiVideoManager manager = managers.valueAt(i);
            if (manager == null) {
                return;
            }
            manager.releaseResources();
        }
        managers.clear();
        instances.remove(tag);
    }

    /**
     * Releases the oldest tag when more than three tags are kept.
     */
    public static synchronized void releaseOldInstance() {
        if (instances.size() <= 3) {
            return;
        }

        // LinkedHashMap keeps insertion order, so the first key is the earliest tag added. Each
        // call releases at most one tag.
        String tag = instances.keySet().iterator().next();
        Log.d("BermiVideoManager", "releaseOldInstance() " + tag);

        releaseTag(tag);
    }

    /**
     * Source name used when reporting statistics.
     */
    private String tag;

    /**
     * Video bound to this manager.
     */
    private Video video;

    /**
     * View bound to this manager.
     */
    private BermiVideoView videoView;

    /**
     * Whether statistics are reported for the bound video.
     */
    private boolean saveProgress = true;

    /**
     * Whether the videos of a tag play automatically.
     */
    private static final Map<String, Boolean> autoPlayFlags = new HashMap<>();

    /**
     * Creates a manager for a tag and position.
     *
     * @param tag the tag of the manager
     * @param pos the position of the manager
     */
    private BermiVideoManager(String tag, int pos) {
        init();
        setPlayTag(tag);
        setPlayPosition(pos);
    }


    /**
     * Binds a view, its video and the source name used for reporting.
     *
     * @param tag the source name of the video
     */
    public void bind(BermiVideoView videoView, Video video, String tag) {
        this.videoView = videoView;
        this.video = video;
        this.tag = tag;
        saveProgress = true;
    }

    public void bindWithoutSave(BermiVideoView videoView, Video video) {
        this.videoView = videoView;
        this.video = video;
        saveProgress = false;
    }

    /**
     * Keeps tag and position across the reset of the superclass.
     */
    @Override
    public void releaseMediaPlayer() {
        // dispatchEvent() and the position checks read playTag and playPosition, so both must survive super.releaseMediaPlayer().
        String tag = playTag;
        int pos = playPosition;
        super.releaseMediaPlayer();
        playTag = tag;
        playPosition = pos;
    }

    @Override
    protected IPlayerManager getPlayManager() {
        return new SystemPlayerManager();
    }

    @Override
    public void pause() {
        // Every pause is passed on, but dispatchEvent() drops it unless this manager is at the
        // tag's current position.
        super.pause();
        dispatchEvent(VIDEO_EVENT_TYPE_PAUSE);
    }

    @Override
    public void start() {
        super.start();
        // Reporting needs both a video and a view bound, and is off after bindWithoutSave().
        // saveProgress() stops the timer started here.
        if (video != null && videoView != null && saveProgress) {
            EventTimer.getInstance(playTag).start(video.id);
            EventTracker.trackLoadVideo(context, tag, video, videoView.getLoadingDuration());
        }

        dispatchEvent(VIDEO_EVENT_TYPE_START);
    }

    /**
     * Reports the watch time and passes {@code onVideoPause()} on to the bound view.
     */
    public void resumeView() {
        // videoView is checked inside the posted task because releaseResources() may have cleared
        // it before the task runs.
        postToMain(() -> {
            if (videoView == null) {
                return;
            }
            BermiVideoManager.this.saveProgress();
            videoView.onVideoPause();
        });
    }

    public void releaseResources() {
        if (listener() != null) {
            listener().onCompletion();
        }
        releasePlayer();
        setLastListener((GSYMediaPlayerListener) null);
        setListener((GSYMediaPlayerListener) null);
        // Clearing the view makes any task that is still posted return early.
        videoView = null;
        video = null;
    }

    /**
     * Releases the player, reports the watch time and resets the bound view.
     */
    public void resetView() {
        // The player is released at once. The view is reset later, in the posted task.
        releasePlayer();
        postToMain(() -> {
            if (videoView == null) {
                return;
            }
            BermiVideoManager.this.saveProgress();
            videoView.onVideoReset();
        });
    }

    public void stopIfReady() {
        postToMain(() -> {
            if (videoView == null) {
                return;
            }
            if (videoView.isPrepared()) {
                videoView.onVideoResume();
            }
        });
    }

    /**
     * Releases far managers, updates nearby ones and updates the bound view.
     */
    public void syncPlayerState() {
        // Far managers are released before the nearby pass, so that pass walks only the ones kept.
        releaseFarPlayers(getPlayTag(), getPlayPosition());
        updateNearbyPlayers(getPlayTag(), getPlayPosition());

        postToMain(() -> {
            // This is tracked whenever a video is bound, even if no view is.
            if (video != null && saveProgress) {
                EventTracker.trackStartLoadVideo(context, tag, video);
            }
            if (videoView == null) {
                return;
            }

            // A prepared view reports LOADED and restarts unless it is already playing. An
            // unprepared view reports LOADING and starts preparing unless it already is.
            if (videoView.isPrepared()) {
                dispatchEvent(BermiVideoManager.VIDEO_EVENT_TYPE_LOADED);

                if (!videoView.isPlayingState()) {
                    videoView.resetToStart();
                }
            }
            else {
                dispatchEvent(BermiVideoManager.VIDEO_EVENT_TYPE_LOADING);

                if (!videoView.isPreparingState()) {
                    videoView.startPlayLogic();
                }
            }
        });
    }

    /**
     * Gets an instance from a global table,
     * or creates a new instance and puts it in the table.
     *
     * @param tag bonded to a video view
     * @param pos index of the video view
     * @return the video manager
     */
    public static synchronized BermiVideoManager getOrCreateInstance(String tag, int pos) {
        // The tag entry and the manager are both created on demand, so this never returns null.
        if (!instances.containsKey(tag)) {
            instances.put(tag, new SparseArray<>());
        }
        if (instances.get(tag).get(pos) == null) {
            instances.get(tag).put(pos, new BermiVideoManager(tag, pos));
        }
        return instances.get(tag).get(pos);
    }

    /**
     * Gets the current position of a tag, or -22 if it is unknown.
     *
     * @param tag its tag
     * @return its position
     */
    public static int getPosition(String tag) {
        // The result is compared with list positions, as in BermiVideoView.onPrepared(). -22
        // stands for a null or unknown tag.
        if (tag == null) {
            return -22;
        }
        Integer pos = positions.get(tag);
        return pos == null ? -22 : pos;
    }

    /**
     * Removes the stored position of a tag.
     *
     * @param tag bonding a video view
     */
    public static void removePosition(String tag) {
        // Null or empty tags are ignored.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        synchronized (positions) {
            positions.remove(tag);
        }
    }

    /**
     * Removes a certain {@link VideoEventHub}.
     *
     * @param object bonds to video view
     */
    public static void releaseRelay(Object object) {
        String tag = tagOf(object);
        // The hub is disposed before removal, so its subscribers see completion. A later
        // getRelay() for the object creates a fresh hub.
        synchronized (relays) {
            VideoEventHub relay = relays.get(tag);
            if (relay != null) {
                relay.dispose();
            }
            relays.remove(tag);
        }
    }

    /**
     * Stores the current position of a tag and announces the video at it.
     *
     * @param object bonded to video view
     * @param pos video view position
     */
    public static void updatePosition(Object object, int pos) {
        String tag = tagOf(object);
        Log.d("BermiVideoManager", "updateCurrentPosition() " + tag);
        // The position is stored even when no hub exists. PREPARE is sent only if a hub was
        // requested. getInstance() creates a manager for pos if needed, and its video may be null.
        synchronized (positions) {
            positions.put(tag, pos);
        }
        VideoEventHub relay = relays.get(tag);
        if (relay == null) {
            return;
        }
        relay.sendPrepared(getInstance(object, pos).video);
    }

    /**
     * Publishes an event if this manager is at the current position of its tag.
     */
    public void dispatchEvent(int type) {
        // Only the manager at the tag's current position publishes. Managers at other positions
        // that load or pause stay silent.
        VideoEventHub relay = relays.get(playTag);
        if (relay == null) {
            return;
        }
        int position = getPosition(playTag);
        if (playPosition != position) {
            return;
        }

        switch (type) {
            case VIDEO_EVENT_TYPE_PAUSE:
                relay.sendPause(video);
                break;

            case VIDEO_EVENT_TYPE_LOADED:
                relay.sendError(video);
                break;
            case VIDEO_EVENT_TYPE_LOADING:
                relay.sendPlay(video);
                break;
            case VIDEO_EVENT_TYPE_START:
                relay.sendStart(video);
                break;
            case VIDEO_EVENT_TYPE_DOUBLE_TAP:
                relay.sendDoubleTap(video);
                break;
            case VIDEO_EVENT_TYPE_LONG_PRESS:
                relay.sendLongPress(video);
                break;
        }
    }

    /**
     * Gets the tag of an object from its hash code.
     *
     * @param object how the tag is generated
     * @return the tag of the object
     */
    public static String tagOf(Object object) {
        // Objects with equal hash codes share managers, hub, position and auto-play flag.
        return String.valueOf(object.hashCode());
    }

    /**
     * Marks whether the videos of an object play automatically.
     *
     * @param object bonds to video view
     * @param autoPlay true -> auto play
     */
    public static void setAutoPlay(Object object, boolean autoPlay) {
        String tag = tagOf(object);
        synchronized (autoPlayFlags) {
            autoPlayFlags.put(tag, autoPlay);
        }
    }

    /**
     * Calls {@link #resumeView()} on playing managers within two positions
     * and {@link #resetView()} on the others.
     *
     * @param tag bonds to all instances in a video table
     * @param pos current position
     */
    public static synchronized void updateNearbyPlayers(String tag, int pos) {
        // Window of ±2. At pos 10, playing managers at 8, 9, 11 and 12 get resumeView(), those
        // outside get resetView(), and 10 is left alone. A null entry ends the walk.
        if (tag == null) {
            return;
        }
        if (pos < 0) {
            return;
        }
        if (instances.get(tag) == null) {
            return;
        }
        SparseArray<BermiVideoManager> managers = instances.get(tag);
        if (managers.size() == 0) {
            return;
        }
        for (int i = 0; i < managers.size(); i++) {
            BermiVideoManager manager = managers.valueAt(i);
            if (manager == null) {
                return;
            }
            int index = manager.getPlayPosition();

            if (index == pos) {
                // do nothing
            }
            else if (index >= pos - 2 && index <= pos + 2) {
                if (manager.isPlaying()) {
                    manager.resumeView();
                }
            }
            else {
                manager.resetView();
            }
        }
    }

    /**
     * Releases and removes managers more than five positions away.
     *
     * @param tag bonds to all managers alive
     * @param pos current position
     */
    public static synchronized void releaseFarPlayers(String tag, int pos) {
        // Window of ±5. At pos 10, managers at 5 to 15 stay, and those at 4 or 16 are released. A
        // null entry ends the walk.
        if (tag == null) {
            return;
        }
        if (pos < 0) {
            return;
        }
        if (instances.get(tag) == null) {
            return;
        }
        SparseArray<BermiVideoManager> managers = instances.get(tag);
        if (managers.size() == 0) {
            return;
        }
        Set<Integer> removedKeys = new HashSet<>();
        for (int i = 0; i < managers.size(); i++) {
            BermiVideoManager manager = managers.valueAt(i);
            if (manager == null) {
                return;
            }
            int rawPosition = manager.getPlayPosition();

            boolean inRange = rawPosition >= pos - 5 && rawPosition <= pos + 5;
            if (tag.equals(manager.getPlayTag()) && !inRange) {
                manager.releaseResources();
                // Indices are collected and removed after the loop so the walk over the array is
                // not disturbed.
                removedKeys.add(i);
            }
        }
        for (Integer key : removedKeys) {
            managers.removeAt(key);
        }
    }

    /**
     * Posts a {@link Runnable} to the player's handler.
     */
    private void postToMain(Runnable runnable) {
        mainThreadHandler.post(runnable);
    }

    /**
     * Stops the watch timer and reports the watch time.
     */
    private void saveProgress() {
        if (video == null) {
            return;
        }
        if (!saveProgress) {
            return;
        }
        // Pairs with the timer started in start() under the same key playTag.
        long duration = EventTimer.getInstance(playTag).stop(video.id);
        EventTracker.trackVideoWatch(context, tag, video, duration);
    }

    /**
     * Resets and releases the player.
     */
    private void releasePlayer() {
        // releaseMediaPlayer() keeps tag and position, so a released manager can still be found and can still
        // dispatch events.
        releaseMediaPlayer();
        getPlayManager().release();
    }

    /**
     * Whether the videos of a tag play automatically; true unless set otherwise.
     */
    public static boolean isAutoPlay(String tag) {
        if (tag == null) {
            tag = "";
        }
        Boolean flag = BermiVideoManager.autoPlayFlags.get(tag);
        // A missing flag means auto-play is on, so a tag never passed to setAutoPlay() plays
        // automatically.
        return flag == null || flag;
    }
}
