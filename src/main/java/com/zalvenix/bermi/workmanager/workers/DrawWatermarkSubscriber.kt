/*
 * First pipeline step, which overlays the watermark image onto the video at the given URL and
 * writes the result to the app files directory. It emits that file for the text step. Size and
 * position are passed as formula builders: the width ratio scales against MODEL_WIDTH, and the
 * height ratio is the watermark's height over its width. No onComplete hook is given, so
 * EmptyAction runs on finish.
 */
package com.zalvenix.bermi.workmanager.workers

import com.zalvenix.bermi.video2.VideoWatermarkDrawer
import com.zalvenix.bermi.util.FileUtils
import com.zalvenix.bermi.mvvm.model.schema.Watermark
import com.zalvenix.bermi.workmanager.workers.DownloadVideoWorker.Companion.MODEL_WIDTH
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.io.File
import java.util.Locale

/**
 * text holds the source video URL passed by drawWatermark and becomes videoSource.
 */
internal class DrawWatermarkSubscriber(
    internal val worker: DownloadVideoWorker,
    private val watermark: Watermark,
    private val text: String)
    : SingleOnSubscribe<File> {
    override fun subscribe(emitter: SingleEmitter<File>) {
        // Ratios end up in formula strings, so they always use a dot as decimal separator
        val watermarkWidthRatio = String.format(
                Locale.US, "%.3f", watermark.width * 1.0f / MODEL_WIDTH
        )
        // A 150x50 watermark gives a width ratio of "0.400" and a height ratio of "0.333". These
        // are embedded as "<p1>*0.400" and "<p3>*0.333" by the width and height formula objects.
        val watermarkHeightRatio = String.format(
                Locale.US, "%.3f", watermark.height * 1.0f / watermark.width
        )
        val params = VideoWatermarkDrawer.Params(
                videoUrl = text,
                watermarkUrl = watermark.url,
                positionX = WatermarkWidthRatio,
                positionY = WatermarkPaddingRatio,
                scaleW = WatermarkWidthFormula(watermarkWidthRatio),
                scaleH = WatermarkHeightFormula(watermarkHeightRatio),
                outputDir = FileUtils.getFilesDirectory(worker.appContext),
                outputFileName = "video_w_watermark_${System.currentTimeMillis()}.mp4",
                callback = DownloadVideoWorker.TaskListener(
                        task = "DrawWatermark",
                        emitter = emitter,
                        setProgress = WatermarkProgressCallback(
                                this
                        )
                )
        )
        val command = VideoWatermarkDrawer(worker.appContext,
                params)
        command.start()
    }

}
