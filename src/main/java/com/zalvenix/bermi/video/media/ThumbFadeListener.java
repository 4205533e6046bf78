/*
 * Hides the cover layout of a BermiVideoView once its fade-out animation ends.
 */
package com.zalvenix.bermi.video.media;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ThumbFadeListener extends AnimatorListenerAdapter {

    final BermiVideoView videoView;

    ThumbFadeListener(BermiVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        videoView.mThumbImageViewLayout.setVisibility(View.INVISIBLE);
        // Full alpha is restored after hiding, so the next time the layout is made visible it
        // shows opaque.
        videoView.mThumbImageViewLayout.setAlpha(1f);
    }

}
