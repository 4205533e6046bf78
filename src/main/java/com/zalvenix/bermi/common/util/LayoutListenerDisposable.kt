/*
 * Cancellation hook that removes the keyboard layout listener from the observed view's tree
 * observer when the subscription ends.
 */
package com.zalvenix.bermi.common.util

import io.reactivex.functions.Cancellable

internal class LayoutListenerDisposable(private val outer: LayoutObservable,
                                        private val listener: KeyboardVisibilityObserver.KeyboardLayoutListener) : Cancellable {

    override fun cancel() {
        outer.view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
