/*
 * Gives each tag one event stream that VideoEvent objects are pushed into. Each send method wraps
 * a video with one BermiVideoManager type constant and emits it on the stored emitter. Subscribers
 * receive events through getEvents().
 */
package com.zalvenix.bermi.video.media;

import com.zalvenix.bermi.retrofit.schema.Video;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.observables.ConnectableObservable;

/**
 * Broadcasts playback events of videos.
 */
public class VideoEventHub {

    private ObservableEmitter<VideoEvent> emitter;
    private ConnectableObservable<VideoEvent> events;
    private Disposable subscription;

    public VideoEventHub() {
        // replay(1) keeps the latest event for late subscribers. connect() subscribes at once,
        // which runs the create lambda and stores the emitter before any send method can be
        // called.
        events = Observable.create((ObservableOnSubscribe<VideoEvent>) observer -> emitter = observer).replay(1);
        subscription = events.connect();
    }

    public void sendLongPress(Video video) {
        emitter.onNext(new VideoEvent(BermiVideoManager.VIDEO_EVENT_TYPE_LONG_PRESS, video));
    }

    public void sendPrepared(Video video) {
        emitter.onNext(new VideoEvent(BermiVideoManager.VIDEO_EVENT_TYPE_PREPARE, video));
    }

    public void sendPause(Video video) {
        emitter.onNext(new VideoEvent(BermiVideoManager.VIDEO_EVENT_TYPE_PAUSE, video));
    }

    /**
     * The type sent here is VIDEO_EVENT_TYPE_LOADED, which BermiVideoManager dispatches both for a
     * prepared video and for a load error.
     */
    public void sendError(Video video) {
        emitter.onNext(new VideoEvent(BermiVideoManager.VIDEO_EVENT_TYPE_LOADED, video));
    }

    /**
     * The type sent here is VIDEO_EVENT_TYPE_LOADING, for a video that is not yet prepared.
     */
    public void sendPlay(Video video) {
        emitter.onNext(new VideoEvent(BermiVideoManager.VIDEO_EVENT_TYPE_LOADING, video));
    }

    public void sendStart(Video video) {
        emitter.onNext(new VideoEvent(BermiVideoManager.VIDEO_EVENT_TYPE_START, video));
    }

    public Observable<VideoEvent> getEvents() {
        return events;
    }

    /**
     * Completes the stream for current subscribers, disconnects the replay source, and then drops
     * all three references.
     */
    public void dispose() {
        if (emitter != null) {
            emitter.onComplete();
        }
        if (subscription != null) {
            subscription.dispose();
        }

        events = null;
        emitter = null;
        subscription = null;
    }

    public void sendDoubleTap(Video video) {
        emitter.onNext(new VideoEvent(BermiVideoManager.VIDEO_EVENT_TYPE_DOUBLE_TAP, video));
    }

    /**
     * One published event: a type constant from BermiVideoManager and the video it concerns, which
     * may be null.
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
