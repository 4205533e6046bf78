/*
 * Builds view property animators for translation, scale and alpha, each given a duration, an
 * interpolator and an optional listener, and started at once unless start is false. The start
 * value defaults to the view's current property, so a call that passes only a target animates from
 * wherever the view is now. With start = false the configured animator is returned for the caller
 * to run or combine later.
 */
package com.zalvenix.bermi.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.zalvenix.bermi.R

object AnimationUtils {
/**
 * The four resources follow the order setCustomAnimations takes: enter, exit, pop enter, pop exit.
 * commitWithAnimations applies them only when exactly four are given.
 */
fun getFragmentAnimations(): Array<Int> =
    arrayOf(R.anim.slide_in, R.anim.slide_out, R.anim.pop_in, R.anim.pop_out)

fun animateTranslationY(view: View, fromY: Float = view.translationY, toY: Float, duration: Long,
                        interpolator: Interpolator = LinearInterpolator(),
                        listener: Animator.AnimatorListener? = null, start: Boolean = true): Animator {
    val animator = ObjectAnimator.ofFloat(view, "translationY", fromY, toY).apply {
        setDuration(duration)
        setInterpolator(interpolator)
        listener?.let(this::addListener)
        if (start) start()
    }
    return animator
}

fun animateScale(view: View, fromScale: Float = view.scaleX, scale: Float, duration: Long,
                        interpolator: Interpolator = LinearInterpolator(),
                        listener: Animator.AnimatorListener? = null, start: Boolean = true): Animator {
    // Both axes share fromScale, which defaults to scaleX only, so scaleY starts from that same
    // value. Duration and interpolator set on the set are applied to both child animators.
    val animator = AnimatorSet().apply {
        val xAnimator = ObjectAnimator.ofFloat(view, "scaleX", fromScale, scale)
        val yAnimator = ObjectAnimator.ofFloat(view, "scaleY", fromScale, scale)
        playTogether(xAnimator, yAnimator)
        setDuration(duration)
        setInterpolator(interpolator)
        listener?.let(this::addListener)
        if (start) start()
    }
    return animator
}

fun animateAlpha(view: View, fromAlpha: Float = view.alpha, alpha: Float, duration: Long,
                 interpolator: Interpolator = LinearInterpolator(),
                 listener: Animator.AnimatorListener? = null, repeatMode: Int? = null,
                 repeatCount: Int = 0, start: Boolean = true): Animator {
    val animator = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, alpha).apply {
        setDuration(duration)
        setInterpolator(interpolator)
        listener?.let(this::addListener)
        // repeatCount is applied only when repeatMode is given. For example, REVERSE with
        // repeatCount 1 fades to alpha and then back; with the default 0 the animation plays once.
        repeatMode?.let {
            this.repeatMode = it
            this.repeatCount = repeatCount
        }

        if (start) start()
    }
    return animator
}
}
