package com.zalvenix.bermi.video.media;

import com.zalvenix.bermi.retrofit.schema.Video;

import d.b.b.b_2;
import d.b.l;
import d.b.m;
import d.b.n;

/**
 * Broadcasts playback events of videos.
 */
public class VideoEventHub {

    private m<VideoEvent> emitter;
    private d.b.e.a_2<VideoEvent> events;
    private b_2 subscription;

    public VideoEventHub() {
        // The emitter is set only when this source is subscribed. The send methods need it, so
        // they must not be called after dispose().
        events = l.a((n<VideoEvent>) observer -> emitter = observer).a(1);
        subscription = events.m();
    }

    public void sendLongPress(Video video) {
        emitter.a(new VideoEvent(BermiVideoManager.VIDEO_EVENT_TYPE_LONG_PRESS, video));
    }

    public void sendPrepared(Video video) {
        emitter.a(new VideoEvent(BermiVideoManager.VIDEO_EVENT_TYPE_PREPARE, video));
    }

    public void sendPause(Video video) {
        emitter.a(new VideoEvent(BermiVideoManager.VIDEO_EVENT_TYPE_PAUSE, video));
    }

    public void sendError(Video video) {
        // LOADED covers both a finished load and a load error.
        emitter.a(new VideoEvent(BermiVideoManager.VIDEO_EVENT_TYPE_LOADED, video));
    }

    public void sendPlay(Video video) {
        emitter.a(new VideoEvent(BermiVideoManager.VIDEO_EVENT_TYPE_LOADING, video));
    }

    public void sendStart(Video video) {
        emitter.a(new VideoEvent(BermiVideoManager.VIDEO_EVENT_TYPE_START, video));
    }

    public l<VideoEvent> getEvents() {
        return events;
    }

    /**
     * Completes the stream, then drops every reference, so the hub cannot be used again.
     * releaseRelay() also removes it from the table.
     */
    public void dispose() {
        if (emitter != null) {
            emitter.onComplete();
        }
        if (subscription != null) {
            subscription.a();
        }

        events = null;
        emitter = null;
        subscription = null;
    }

    public void sendDoubleTap(Video video) {
        emitter.a(new VideoEvent(BermiVideoManager.VIDEO_EVENT_TYPE_DOUBLE_TAP, video));
    }

    /**
     * video is null when the sending manager has no video bound.
     */
    public static class VideoEvent {
        public int type;
        public Video video;

        public VideoEvent(int type, Video video) {
            this.type = type;
            this.video = video;
        }
    }
}
