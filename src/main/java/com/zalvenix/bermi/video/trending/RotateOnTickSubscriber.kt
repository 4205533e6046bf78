/*
 * Starts one coin rotation burst on each timer tick and ignores the tick's counter value.
 */
package com.zalvenix.bermi.video.trending

import io.reactivex.functions.Consumer

internal class RotateOnTickSubscriber(val animator: CoinRotationAnimator):
    Consumer<Long> {
    override fun accept(interval:Long) {
        CoinRotationAnimator.startRotation(animator)
    }
}
