/*
 * Builds and runs an FFmpeg command that rescales a video to a given or derived size with libx264
 * encoding and writes it to a named file in an output directory. Callers set the video, output
 * directory and file name through chained setters and then call start. start checks those
 * arguments and either converts at once when the FFmpeg binary is already loaded in this process,
 * or loads it and lets VideoScaleListener start the conversion. Results reach the optional
 * ConversionCallback through FfmpegResponseHandler or through direct onFailure and onNotAvailable
 * calls.
 */
package com.zalvenix.bermi.video2

import android.content.Context
import com.zalvenix.bermi.util.FileUtils
import com.zalvenix.bermi.util.MediaUtils
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import java.io.File

class VideoScaleBuilder private constructor(
    private val context: Context
) {
    private lateinit var outputDir: File
    private lateinit var video: File
    private lateinit var outputFileName: String
    private var targetWidth: Int? = null
    private var targetHeight: Int? = null
    private var callback: ConversionCallback? = null

    fun setOutputDir(outputDir: File): VideoScaleBuilder {
        this.outputDir = outputDir
        return this
    }

    fun setVideo(video: File): VideoScaleBuilder {
        this.video = video
        return this
    }

    fun setOutputFileName(outputFileName: String): VideoScaleBuilder {
        this.outputFileName = outputFileName
        return this
    }

    fun setCallback(callback: ConversionCallback): VideoScaleBuilder {
        this.callback = callback
        return this
    }

    private fun hasRequiredArgs(): Boolean {
        // The lateinit checks run first, so canRead below never touches an unset video. Failures
        // here reach the callback without onFinish.
        if (!::video.isInitialized || !::outputFileName.isInitialized || !::outputDir.isInitialized) {
            callback?.onFailure(IllegalStateException("Some of required arguments are not provided!"))
            return false
        }
        if (!video.canRead()) {
            callback?.onFailure(IllegalStateException("Can't read the videos. No permissions perhaps?"))
            return false
        }
        return true
    }

    fun start() {
        if (!hasRequiredArgs()) {
            return
        }

        if (FfmpegProgressParser.isEnabled) {
            runConvert(this)
        } else try {
            FFmpeg.getInstance(context).
                loadBinary(VideoScaleListener(this, this))
        } catch (e: FFmpegNotSupportedException) {
            getCallback(this)?.onNotAvailable(e)
        }

    }

    private fun convert() {
        // The local outputDir shadows the field, so the error message below uses this.outputDir.
        val outputDir = FileUtils.ensureDirectory(outputDir)
        val file: File? = if (outputDir == null) null else File(outputDir, outputFileName)
        if (file == null) {
            callback?.onFailure(IllegalStateException("Cannot make the directory! ${this.outputDir}"))
        } else {
            val cmd = ArrayList<String>()
            val widthI = targetWidth
            val heightI = targetHeight
            // Both targets must be non-null to be used. Otherwise the size comes from
            // MediaUtils.getVideoSize with the numbers passed here.
            val wh = if (widthI != null && heightI != null) {
                intArrayOf(widthI, heightI)
            } else {
                MediaUtils.getVideoSize(video, 800,
                        intArrayOf(450, 800))
            }

            cmd.add("-i")
            cmd.add(video.path)

            cmd.add("-vf")
            // Element 0 is the width and element 1 the height, so targets 640 and 360 give
            // scale=640:360.
            cmd.add("scale=${wh[0]}:${wh[1]}")

            cmd.add("-preset")
            cmd.add("superfast")

            cmd.add("-c:v")
            cmd.add("libx264")
            // Constant Rate Factor
            cmd.add("-crf")
            cmd.add("28")

            // -y lets FFmpeg overwrite an existing output file without prompting.
            cmd.add("-y")

            cmd.add("-tune")
            cmd.add("zerolatency")

            cmd.add(file.path)

            val cmdString = cmd.toTypedArray<String>()
            try {
                val responseHandler = FfmpegResponseHandler(callback, file)
                FFmpeg.getInstance(context).execute(cmdString, responseHandler)
            } catch (e: Exception) {
                callback?.onFailure(e)
            }

        }
    }

    companion object {

        fun create(context: Context): VideoScaleBuilder {
            return VideoScaleBuilder(context)
        }

        internal fun getCallback(videoScaleBuilder: VideoScaleBuilder) =
                videoScaleBuilder.callback

        internal fun runConvert(videoScaleBuilder: VideoScaleBuilder) =
                videoScaleBuilder.convert()
    }
}
