/*
 * Cuts a time range out of one video with ffmpeg without re-encoding. Setters fill the fields, and
 * start validates them. If the ffmpeg binary is flagged as loaded, start calls trim directly;
 * otherwise it loads the binary with TrimLoadCallback, which calls trim on success. trim converts
 * the millisecond bounds into seconds and passes a stream-copy command to ffmpeg, reporting
 * through the callback.
 */
package com.zalvenix.bermi.video2

import android.content.Context
import com.zalvenix.bermi.util.FileUtils
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException
import java.io.File
import java.util.Locale

class VideoTrimmer private constructor(private val context: Context) {
    private var video: File? = null
    private var outputDir: File? = null

    private var outputFileName: String? = null
    /**
     * Times are in milliseconds; endTime stays -1 until set, and validateInputs rejects that
     * value.
     */
    private var startTime: Long = 0
    private var endTime: Long = -1

    internal var callback: ConversionCallback? = null

    companion object {
        fun create(context: Context) = VideoTrimmer(context)
    }

    fun setOutputDir(outputDir: File): VideoTrimmer {
        this.outputDir = outputDir
        return this
    }

    fun setVideo(video: File): VideoTrimmer {
        this.video = video
        return this
    }

    fun setOutputFileName(outputFileName: String): VideoTrimmer {
        this.outputFileName = outputFileName
        return this
    }

    fun setStartTime(startTime: Long): VideoTrimmer {
        this.startTime = startTime
        return this
    }

    fun setEndTime(endTime: Long): VideoTrimmer {
        this.endTime = endTime
        return this
    }

    fun setCallback(callback: ConversionCallback): VideoTrimmer {
        this.callback = callback
        return this
    }

    private fun validateInputs(): Boolean {
        if (video != null && outputFileName != null && outputDir != null) {

            if (!video!!.canRead()) {
                callback?.onFailure(IllegalStateException("Can't read the videos. No permissions perhaps?"))
                return false
            }

            if (endTime < 0) {
                callback?.onFailure(IllegalStateException("End time is not provided!"))
                return false
            }

            return true
        } else {
            callback?.onFailure(IllegalStateException("Some of required arguments are not provided!"))
            return false
        }
    }

    // ffmpeg -i in.mp4 -ss 50 -t 20 -c copy out.mp4

    internal fun trim() {
        // A null directory from ensureDirectory aborts with onFailure before any command is built.
        val outputDir = FileUtils.ensureDirectory(outputDir!!)
        val outputFile = if (outputDir == null) null else File(outputDir, outputFileName!!)
        if (outputFile == null) {
            callback?.onFailure(IllegalStateException("Cannot make the directory! " + this.outputDir))
            return
        }

        // Locale.US keeps a dot as the decimal separator. For startTime 50000 and endTime 70000
        // this gives -ss 50.000 and -t 20.000, since -t takes a duration rather than an end point.
        val from = String.format(Locale.US, "%.3f", startTime / 1000f)
        val duration = String.format(Locale.US, "%.3f", (endTime - startTime) / 1000f)


        // With -c copy the streams are not re-encoded, and -y overwrites an existing output file.
        val command: Array<String> = arrayOf(
                "-i", video!!.path,
                "-ss", from,
                "-t", duration,
                "-c", "copy",
                "-y",
                outputFile.path
        )

        // Launch errors reach onFailure; the result of the run is reported by
        // FfmpegResponseHandler.
        try {
            val executable = FfmpegResponseHandler(callback, outputFile)
            FFmpeg.getInstance(context).execute(command, executable)
        } catch (e: java.lang.Exception) {
            callback?.onFailure(e)
        }
    }


    /**
     * Validation failures have already been reported to the callback, so start simply returns.
     */
    fun start() {
        if (!validateInputs()) {
            return
        }

        if (FfmpegProgressParser.isEnabled) trim()
        else {
            try {
                FFmpeg.getInstance(context).loadBinary(TrimLoadCallback(this, this))
            } catch (e: FFmpegNotSupportedException) {
                callback?.onNotAvailable(e)
            }
        }
    }


}
