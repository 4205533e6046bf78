/*
 * Passes FFmpeg execution events to an optional ConversionCallback. On success it hands over the
 * output file, on failure it deletes any partial output, and it turns progress lines into
 * percentages.
 */
package com.zalvenix.bermi.video2

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler
import java.io.File
import java.io.IOException
import kotlin.math.min

class FfmpegResponseHandler(private val callback: ConversionCallback?,
                            private val outputFile: File) : ExecuteBinaryResponseHandler() {

    override fun onStart() {
        callback?.onStart()
    }

    override fun onSuccess(message: String?) {
        callback?.onSuccess(outputFile)
    }

    override fun onFailure(message: String?) {
        outputFile.takeIf { it.exists() }?.delete()
        callback?.onFailure(IOException(message))
    }

    private var totalDuration = 0L

    override fun onFinish() {
        callback?.onFinish()
    }

    override fun onProgress(message: String?) {
        if (message == null) return
        // Every positive Duration found in a log line is added to the running total, which is the
        // denominator for later percentages.
        FfmpegProgressParser.parseDuration(message).takeIf { it > 0 }?.run { totalDuration += this }

        FfmpegProgressParser.parseProgress(totalDuration, message).takeIf { it >= 0 }?.run {
            // Reported progress stays at most 99 while running, so only onSuccess marks
            // completion.
            callback?.onProgress(min(this, 99))
        }

    }
}
