package com.zalvenix.bermi.video.trending;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Replays the new-user reward animation of its fragment a while after each play ends.
 */
class RewardEndListener extends AnimatorListenerAdapter {
    final TrendingFragment fragment;

    RewardEndListener(TrendingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The same pause as the logged-out coin wiggle (CoinRotationAnimator).
        fragment.newUserRewardAnimation.postDelayed(new RewardAnimationRunnable(this), 10000);
    }
}
