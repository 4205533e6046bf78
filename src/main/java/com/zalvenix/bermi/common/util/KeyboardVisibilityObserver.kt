/*
 * Emits whether the soft keyboard appears open for a root view. Each global layout pass compares
 * the window height with the visible frame, and distinctUntilChanged passes on only changes.
 * LayoutObservable registers a listener for each subscriber and removes it on dispose.
 */
package com.zalvenix.bermi.common.util

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

object KeyboardVisibilityObserver {

    @JvmStatic
    fun observeKeyboardVisibility(rootView: View): Observable<Boolean> {
        return Observable.create(LayoutObservable(rootView)).distinctUntilChanged()
    }

    internal class KeyboardLayoutListener(private val rootView: View,
                                          private val emitter: ObservableEmitter<Boolean>) : ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Reused on every layout pass so that each callback does not allocate a new Rect.
         */
        private val visibleFrame = Rect()

        override fun onGlobalLayout() {
            rootView.getWindowVisibleDisplayFrame(visibleFrame)

            // The keyboard counts as shown when the hidden part of the window is taller than the threshold
            val heightDiff = rootView.rootView.height - visibleFrame.height()
            // Converts the 100 dp threshold to pixels for the current display, so the check
            // behaves the same across screen densities.
            val threshold = Math.round(CommonUtils.dpToPx(rootView.context, dpThreshold.toFloat()))

            emitter.onNext(heightDiff > threshold)
        }

        companion object {
            private val dpThreshold = 100
        }
    }
}
