/*
 * When run, restarts the fragment's new-user reward Lottie animation, which it reaches through the
 * listener's fragment reference.
 */
package com.zalvenix.bermi.video.trending;

class RewardAnimationRunnable implements Runnable {
    private final RewardEndListener listener;

    RewardAnimationRunnable(RewardEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.newUserRewardAnimation.playAnimation();
    }
}
