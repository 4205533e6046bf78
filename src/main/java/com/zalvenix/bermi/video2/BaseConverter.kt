/*
 * Runs an FFmpeg command that a subclass builds, writes the result into a configured output
 * directory and reports to a ConversionCallback. start first checks that the directory is writable
 * and that params are valid. It then converts at once if the FFmpeg binary was already loaded in
 * this process, or loads the binary and lets BaseConverterListener start the conversion. convert
 * creates the directory, asks the subclass for the arguments and passes them with an
 * FfmpegResponseHandler to FFmpeg. Early errors go to onFailure or onNotAvailable on the callback,
 * each followed by onFinish.
 */
package com.zalvenix.bermi.video2

import android.content.Context
import com.zalvenix.bermi.util.FileUtils
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import java.io.File
import java.io.IOException

abstract class BaseConverter(
        private val context: Context,
        private val params: ConverterParams) {

    interface ConverterParams {
        val outputFileName: String?
        val outputDir: File
        val callback: ConversionCallback?
        fun isValid(): Boolean
    }

    /**
     * canWrite is false for a path that does not exist, so the output directory must already exist
     * before start is called.
     */
    private fun isOutputValid() = params.outputDir.canWrite()

    protected abstract fun buildCommand(context: Context, outputFile: File): Array<String>

    fun start() {
        if (!isOutputValid()) {
            onFailure(s = "Invalid output path!")
            return
        }

        if (!params.isValid()) {
            onFailure(s = "Missing required arguments!")
            return
        }

        // After one successful FFmpeg binary load in this process, conversion starts at once. Otherwise
        // BaseConverterListener starts it on success.
        if (FfmpegProgressParser.isEnabled) {
            startConversion(this)
        } else {
            try {
                FFmpeg.getInstance(context).
                        loadBinary(BaseConverterListener(this, this))
            } catch (e: FFmpegNotSupportedException) {
                onNotAvailable(e)
            }
        }
    }

    private fun convert() {
        val outputDir = FileUtils.ensureDirectory(params.outputDir)
        val file: File? = if (outputDir == null) null else File(outputDir, params.outputFileName)
        if (file == null) {
            onFailure(s = "Cannot make the directory! ${params.outputDir}")
        } else {
            try {
                val cmd = buildCommand(context, file)
                val responseHandler = FfmpegResponseHandler(params.callback, file)
                FFmpeg.getInstance(context).execute(cmd, responseHandler)
            } catch (e: Exception) {
                onFailure(e)
            }
        }
    }

    companion object {
        internal fun startConversion(converter: BaseConverter) = converter.convert()
    }

    /**
     * Both error helpers build an exception from the message when no throwable is given, and do
     * nothing at all when the callback is null.
     */
    internal fun onNotAvailable(e: Throwable? = null, s: String = "") {
        val error = e ?: IOException(s)
        params.callback?.run {
            onNotAvailable(error)
            onFinish()
        }
    }

    private fun onFailure(e: Throwable? = null, s: String = "") {
        val error = e ?: IllegalStateException(s)
        params.callback?.run {
            onFailure(error)
            onFinish()
        }
    }

}
