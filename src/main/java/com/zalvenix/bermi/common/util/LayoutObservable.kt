/*
 * Subscription source for keyboard visibility. Each subscriber gets its own layout listener on the
 * view, and disposing the subscription removes that listener.
 */
package com.zalvenix.bermi.common.util

import android.view.View
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class LayoutObservable(val view: View) : ObservableOnSubscribe<Boolean> {

    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        val listener = KeyboardVisibilityObserver.KeyboardLayoutListener(view, emitter)
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)

        emitter.setCancellable(LayoutListenerDisposable(this, listener))
    }
}
