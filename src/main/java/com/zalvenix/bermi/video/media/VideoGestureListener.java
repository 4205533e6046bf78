/*
 * Turns gestures on a BermiVideoView into actions. Double taps go to the view's listener and are
 * published, long presses are only published, and confirmed single taps toggle playback and the
 * controls.
 */
package com.zalvenix.bermi.video.media;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zalvenix.bermi.common.util.CrashLogger;

class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

    final BermiVideoView videoView;

    VideoGestureListener(BermiVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (videoView.doubleTapListener != null) {
            videoView.doubleTapListener.onDoubleTap(e);
        }
        else {
            // A missing listener is only logged; the DOUBLE_TAP event below is still dispatched.
            CrashLogger.logException(new Exception("Did not set doubleTapListener for videos page"));
        }
        videoView.dispatchEvent(BermiVideoManager.VIDEO_EVENT_TYPE_DOUBLE_TAP);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        videoView.dispatchEvent(BermiVideoManager.VIDEO_EVENT_TYPE_LONG_PRESS);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // A single tap acts only when none of mChangePosition, mChangeVolume or mBrightness is
        // set. The tap is consumed either way.
        if (!videoView.mChangePosition &&
                !videoView.mChangeVolume &&
                !videoView.mBrightness) {
            videoView.clickStartIcon();
            videoView.onClickUiToggle();
        }

        return true;
    }

}
