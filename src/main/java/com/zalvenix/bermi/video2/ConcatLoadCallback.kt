/*
 * Reacts to loading the ffmpeg binary. On failure it reports not-available to the owner's
 * callback; on success it marks ffmpeg as ready and runs the concatenation.
 */
package com.zalvenix.bermi.video2

import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler
import java.io.IOException

class ConcatLoadCallback(private val concatenator: VideoConcatenator, private val callbackOwner: VideoConcatenator): LoadBinaryResponseHandler() {
    override fun onFailure() {
        callbackOwner.callback?.onNotAvailable(IOException())
    }

    override fun onSuccess() {
        FfmpegProgressParser.isEnabled = true
        concatenator.concatenate()
    }
}
