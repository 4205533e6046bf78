/*
 * Wobbles a view in short rotation bursts, one burst every ten seconds while the timer runs;
 * startTimer and cancelTimer manage the single timer subscription.
 */
package com.zalvenix.bermi.video.trending

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class CoinRotationAnimator(
    private val view: View
) {
    companion object{
        /**
         * Static entry point that lets RotateOnTickSubscriber reach the private animateRotation.
         */
        @JvmStatic fun startRotation(animator: CoinRotationAnimator) = animator.animateRotation()
    }
    private var timerDisposable: Disposable? = null

    private fun animateRotation() {
        view.pivotX = (view.width/2).toFloat()
        view.pivotY = (view.height/2).toFloat()
        val obj = arrayListOf(0f, -10f, 0f, 10f, 0f)
        // The fold turns the list into a FloatArray for the vararg keyframes 0, -10, 0, 10, 0
        // degrees; with repeatCount 10, the 80 ms pass plays 11 times, about 880 ms per burst.
        ObjectAnimator.ofFloat(view, "rotation", *obj.fold(floatArrayOf(), {acc, i -> acc + i}) ).apply {
            repeatCount = 10
            repeatMode = ValueAnimator.REVERSE
            duration = 80L
        }.start()
    }

    fun cancelTimer()
    {
        timerDisposable?.dispose()
        timerDisposable = null
    }

    fun startTimer()
    {
        // Cancelling first leaves only one subscription; interval ticks on a background scheduler,
        // first after ten seconds, so ticks move to the main thread before the view is animated.
        cancelTimer()
        timerDisposable = Observable.interval(10, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RotateOnTickSubscriber(this), ErrorLogSubscriber)
    }
}
