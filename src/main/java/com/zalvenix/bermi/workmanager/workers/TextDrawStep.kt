/*
 * flatMap function linking the two steps: it takes the watermarked file and starts the
 * text-drawing Single on it with the worker's text, watermark and resolution.
 */
package com.zalvenix.bermi.workmanager.workers

import com.zalvenix.bermi.mvvm.model.schema.Watermark
import io.reactivex.Single
import io.reactivex.functions.Function
import java.io.File

internal class TextDrawStep(
    private  val worker: DownloadVideoWorker,
    private  val text: String,
    private  val watermark: Watermark,
    private  val resolution: String): Function<File, Single<File>> {
    override fun apply(file: File): Single<File> =
        worker.drawText(file, text, watermark, resolution)

}
