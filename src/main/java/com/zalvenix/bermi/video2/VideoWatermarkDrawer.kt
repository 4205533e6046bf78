/*
 * Builds an ffmpeg argument list that scales a watermark input against a video and overlays it on
 * that video, copying the audio unchanged. Params carries both inputs and four lambdas that turn
 * ffmpeg variable names into expressions. The position lambdas receive the overlay names main_w,
 * main_h, w and h. The size lambdas receive the scale2ref names iw, ih, ow and oh, so each lambda
 * places whichever name it needs into its own expression.
 */
package com.zalvenix.bermi.video2

import android.content.Context
import android.util.Log
import java.io.File

internal class VideoWatermarkDrawer(
    context: Context,
    private val params: Params
) : BaseConverter(
    context, params
) {

    internal data class Params(
        val videoUrl: String,
        val watermarkUrl: String,
        val positionX: (mainW: String, mainH: String, w: String, h: String) -> String,
        val positionY: (mainW: String, mainH: String, w: String, h: String) -> String,
        val scaleW: (mainW: String, mainH: String, w: String, h: String) -> String,
        val scaleH: (mainW: String, mainH: String, w: String, h: String) -> String,
        override val outputDir: File,
        override val outputFileName: String,
        override val callback: ConversionCallback?
    ) : BaseConverter.ConverterParams {
        /**
         * Each lambda is probed with empty strings, so one that only echoes an argument, such as {
         * _, _, w, _ -> w }, comes out blank and fails validation.
         */
        override fun isValid(): Boolean =
            videoUrl.isNotBlank()
                    && watermarkUrl.isNotBlank()
                    && positionX("", "", "", "").isNotBlank()
                    && positionY("", "", "", "").isNotBlank()
                    && scaleW("", "", "", "").isNotBlank()
                    && scaleH("", "", "", "").isNotBlank()
    }
    
    override fun buildCommand(context: Context, outputFile: File): Array<String> {
        // Example: { mainW, _, w, _ -> "$mainW-$w-10" } yields x=main_w-w-10, placing the logo 10
        // pixels from the right edge.
        val x = params.positionX("main_w", "main_h", "w", "h")
        val y = params.positionY("main_w", "main_h", "w", "h")
        // Example: { a, _, _, _ -> "$a/5" } yields w=iw/5 in the scale2ref filter.
        val w = params.scaleW("iw", "ih", "ow", "oh")
        val h = params.scaleH("iw", "ih", "ow", "oh")
        val scaleW = "w=${w}:"
        val scaleH = "h=${h}"
        val positionX = "x=${x}:"
        val positionY = "y=${y} "
        // Scale the watermark (input 1) against the video (input 0), then overlay it on the video
        val filter = "[1][0]scale2ref=$scaleW$scaleH[logo][video];"
            .plus("[video][logo]overlay=$positionX$positionY")
        Log.d("VideoWatermarkDrawer", filter)
        // Audio is copied without re-encoding, while the video goes through the filter graph.
        return arrayOf(
            "-i", params.videoUrl,
            "-i", params.watermarkUrl,
            "-filter_complex", filter,
            "-codec:a", "copy",
            outputFile.path
        )
    }
}
