/*
 * Once the animation it listens to ends, fades the row's follow success icon out.
 */
package com.zalvenix.bermi.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.LinearInterpolator;

class FadeOutListener extends AnimatorListenerAdapter {
    final VideoModelAdapter adapter;
    final VideoModelAdapter.VideoViewHolder holder;

    FadeOutListener(VideoModelAdapter adapter, VideoModelAdapter.VideoViewHolder holder) {
        super();
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // The fade waits 300 ms and then runs 300 ms at constant speed, so the icon reaches alpha
        // 0 about 600 ms after the earlier animation ends. Only its alpha changes, so it stays in
        // the layout.
        holder.followSuccessIcon
                .animate()
                .setDuration(300)
                .alpha(0f)
                .setStartDelay(300)
                .setInterpolator(new LinearInterpolator())
                .start();
    }

}
