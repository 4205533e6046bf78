package com.zalvenix.bermi.video2

import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler
import java.io.IOException

class VideoScaleListener(
        private val builder: VideoScaleBuilder,
        private val owner: VideoScaleBuilder) : LoadBinaryResponseHandler() {
    /**
     * Sets the shared flag so later builders skip loading the FFmpeg binary, then converts.
     */
    override fun onSuccess() {
        FfmpegProgressParser.isEnabled = true
        VideoScaleBuilder.runConvert(builder)
    }

    /**
     * Reports an IOException with no message, and does not call onFinish.
     */
    override fun onFailure() {
        VideoScaleBuilder.getCallback(owner)?.onNotAvailable(IOException())
    }
}
