/*
 * Second pipeline step, which draws the text onto the watermarked video and writes a new MP4 into
 * the public Pictures directory, then emits that file. Text size scales with the video width, and
 * the position comes from formula objects. Progress fills the upper half of the worker's range,
 * and the intermediate input file is deleted when the command finishes.
 */
package com.zalvenix.bermi.workmanager.workers

import android.os.Environment
import com.zalvenix.bermi.video2.DrawTextCommand
import com.zalvenix.bermi.util.FileUtils
import com.zalvenix.bermi.mvvm.model.schema.Watermark
import com.zalvenix.bermi.workmanager.workers.DownloadVideoWorker.Companion.MODEL_WIDTH
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.io.File
import java.io.IOException
import kotlin.math.roundToInt

internal class DrawTextSubscriber(
        internal val worker: DownloadVideoWorker,
        private val text: String,
        internal val file: File,
        private val resolution: String,
        internal val watermark: Watermark
) : SingleOnSubscribe<File> {
    override fun subscribe(emitter: SingleEmitter<File>) {
        val pictureDir = FileUtils.getPublicAppDirectory(Environment.DIRECTORY_PICTURES)
        // Without a Pictures directory the Single errors, and no command is started.
        if (pictureDir == null) {
            emitter.onError(
                    IOException(
                            "Cannot access public photo folder!"
                    )
            )
            return
        }
        val textSizeInt = worker.parseWidth(resolution).let {
            // A width of 1080 gives round(2.88) = 3, so the size is 30; an unparsable or
            // non-positive width falls back to 10.
            if (it > 0) (it * 1.0f / MODEL_WIDTH).roundToInt() * 10 else 10
        }
        val params = DrawTextCommand.Params(
                videoFile = file,
                text = text,
                textSize = textSizeInt,
                textAlpha = 0.8f,
                positionX = TextWidthRatio,
                positionY = com.zalvenix.bermi.workmanager.workers.TextHeightRatio(this),
                outputDir = pictureDir,
                outputFileName = "bermi_video_${System.currentTimeMillis()}.mp4",
                callback = DownloadVideoWorker.TaskListener(
                        task = "DrawText",
                        emitter = emitter,
                        setProgress = TextProgressCallback(this),
                        onComplete = DeleteFileAction(this)
                )
        )
        val command = DrawTextCommand(worker.appContext, params)
        command.start()
    }
}
