/*
 * Reacts to loading the ffmpeg binary. On failure it reports not-available to the owner's
 * callback; on success it marks ffmpeg as ready and starts the trim.
 */
package com.zalvenix.bermi.video2

import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler
import java.io.IOException

class TrimLoadCallback(private val trimmer: VideoTrimmer, private val callbackOwner: VideoTrimmer): LoadBinaryResponseHandler() {
    override fun onFailure() {
        callbackOwner.callback?.onNotAvailable(IOException())
    }

    override fun onSuccess() {
        FfmpegProgressParser.isEnabled = true
        trimmer.trim()
    }
}
