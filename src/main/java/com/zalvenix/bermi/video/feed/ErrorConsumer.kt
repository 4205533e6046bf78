/*
 * Turns any stream error into onVideoError(null) on the loader's view, discarding the Throwable.
 */
package com.zalvenix.bermi.video.feed

import io.reactivex.functions.Consumer

internal class ErrorConsumer(private val owner: FollowingVideosLoader) : Consumer<Throwable> {

    override fun accept(error: Throwable?) {
        owner.view.onVideoError(null)
    }
}
