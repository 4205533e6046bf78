/*
 * Receives the lifecycle events of a rewarded video ad request.
 */
package com.zalvenix.bermi.video.ads

interface VideoAdCallback {
    fun onRequested()

    fun onReady()

    fun onClicked()

    fun onFailed(error: String)

    fun onFinished(completed: Boolean)
}
