/*
 * Produces the ffmpeg arguments that overlay styled text on a video. Params holds the source file,
 * text, style, position functions and output settings, and buildCommand puts them into a single
 * drawtext filter applied to the input.
 */
package com.zalvenix.bermi.video2

import android.content.Context
import java.io.File

// Burns a text into the video with ffmpeg's drawtext filter and copies the audio stream unchanged
class DrawTextCommand(context: Context, params: Params): BaseConverter(context, params) {
    private val params = params

    override fun buildCommand(context: Context, outputFile: File): Array<String> {
        // The position functions receive drawtext's names for frame width, frame height, text
        // width and text height. They can therefore return an expression that ffmpeg evaluates per
        // frame, such as (w-text_w)/2 for centring.
        val x = params.positionX("w", "h", "text_w", "text_h")
        val y = params.positionY("w", "h", "text_w", "text_h")
        // Every option except the last ends with a colon, because drawtext options are
        // colon-separated.
        val text = "text='${escapeDrawText(params.text)}':"
        val textColor = "fontcolor=0x${params.textColorHex}:"
        val textAlpha = "alpha=${params.textAlpha}:"
        val textSize = "fontsize=${params.textSize}:"
        val xPos = "x=$x:"
        val yPos = "y=$y"

        val drawTextStr = "drawtext=fontfile=/system/fonts/DroidSans.ttf:$text$textColor$textAlpha$textSize$xPos$yPos"


        // Audio is copied untouched; only the video goes through the filter and is re-encoded.
        return arrayOf(
                "-i", params.videoFile.path,
                "-vf", drawTextStr,
                "-codec:a", "copy",
                outputFile.path
        )

    }

    // Escapes the text for drawtext's own expansion, the option parser and the quoted filtergraph level
    private fun escapeDrawText(text: String): String = text
            .replace("\\", "\\\\\\\\")
            .replace("'", "\\'")
            .replace(":", "\\:")
            .replace("'", "'\\''")

    data class Params(
            val videoFile: File,
            val text: String,
            val textSize: Int = 16,
            val textColorHex: String = "FFFFFF",
            val textAlpha: Float = 1.0f,
            val positionX: (String, String, String, String)-> String,
            val positionY: (String, String, String, String)-> String,
            override val outputDir: File,
            override val outputFileName: String,
            override val callback: ConversionCallback?): BaseConverter.ConverterParams {

        // Each position function is called with empty names as a probe, so a function that returns
        // a blank expression fails validation.
        override fun isValid(): Boolean
                = videoFile.canRead() &&
                text.isNotBlank() &&
                textSize > 0 &&
                positionX("", "", "", "").isNotBlank() &&
                positionY("", "", "", "").isNotBlank()
    }
}
