/*
 * Runs once, on the first global layout of the activity's back button, to tie the progress bar to
 * video loading events. It looks up the fragment in the host container and uses the VideoHost's
 * state object instead when the fragment is a VideoHost. Unless hasBundleArgs is true, it
 * subscribes on the main thread to BermiVideoManager's relay for that object and sends errors to
 * CrashLogger. The subscription is added to the activity's disposables so onDestroy disposes it.
 */
package com.zalvenix.bermi.video;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.video.media.BermiVideoManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

class PlaybackLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BermiVideoActivity activity;

    PlaybackLayoutListener(BermiVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        final Fragment playerState =
                activity.getSupportFragmentManager().findFragmentById(activity.getContainerId());
        Fragment state = playerState;
        // A fragment that is not a VideoHost is passed to getRelay as is, or null if the container
        // is empty.
        if (playerState instanceof VideoHost) {
            state = ((VideoHost)playerState).getState();
        }
        if (!activity.hasBundleArgs()) {
            activity.disposables.add(BermiVideoManager.getRelay(state)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((event) -> {
                        // LOADING shows the progress bar and LOADED hides it. Other types are
                        // ignored.
                        switch (event.type) {
                            case BermiVideoManager.VIDEO_EVENT_TYPE_LOADING:
                                activity.progressBar.setVisibility(View.VISIBLE);
                                break;
                            case BermiVideoManager.VIDEO_EVENT_TYPE_LOADED:
                                activity.progressBar.setVisibility(View.GONE);
                        }
                    }, CrashLogger::logException));
        }
        // Removed in every case, so later layout passes never add a second subscription.
        activity.backButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
