/*
 * Forwards each error from a subscription to CrashLogger through one shared singleton consumer.
 */
package com.zalvenix.bermi.video.trending

import com.zalvenix.bermi.common.util.CrashLogger

import io.reactivex.functions.Consumer

internal object ErrorLogSubscriber:
    Consumer<Throwable> {
    override fun accept(err:Throwable) {
        CrashLogger.logException(err)
    }
}
