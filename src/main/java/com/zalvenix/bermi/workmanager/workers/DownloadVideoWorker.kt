/*
 * Rx worker that reads a video URL, watermark JSON, text and resolution from its input data, and
 * fails at once if a required value is missing. Otherwise it chains two steps: drawWatermark
 * writes an intermediate file, then TextDrawStep feeds that file into drawText. ResultMapper turns
 * the final file into a success result. TaskListener adapts each conversion command's callbacks to
 * the step's SingleEmitter. Success, failure and not-available end the Single, while progress goes
 * to a setter that publishes the worker's progress.
 */
package com.zalvenix.bermi.workmanager.workers

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.zalvenix.bermi.video2.ConversionCallback
import com.zalvenix.bermi.common.JsonHelper
import com.zalvenix.bermi.mvvm.model.schema.Watermark
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.io.File

class DownloadVideoWorker(
        internal val appContext: Context,
        internal val workerParams: WorkerParameters
) : RxWorker(appContext, workerParams) {

    override fun createWork(): Single<ListenableWorker.Result> {
        val url = workerParams.inputData.getString(ARG_VIDEO_URL)
        val watermark = JsonHelper
                .getInstance()
                .fromJson<Watermark>(
                        workerParams.inputData.getString(ARG_WATERMARK), Watermark::class.java
                )
        val text = workerParams.inputData.getString(ARG_TEXT)
        return when {
            // Missing or blank URL, watermark url or text gives a failure result without starting
            // any command. A null result from JsonHelper is covered by the watermark null check.
            url.isNullOrBlank() || watermark == null || watermark.url.isBlank() || text.isNullOrBlank() ->
                Single.just(ListenableWorker.Result.failure())
            else -> {
                // An empty resolution makes parseWidth return -1, which selects the default text
                // size.
                val resolution = workerParams.inputData.getString(ARG_VIDEO_RESOLUTION)
                        ?: ""
                // The text step starts only after the watermark Single succeeds, and an error from
                // either step skips the remaining steps.
                drawWatermark(url, watermark).flatMap(
                        TextDrawStep(this, text, watermark, resolution)
                ).map(
                        ResultMapper(this)
                )
            }
        }
    }

    internal fun drawText(file: File, text: String, watermark: Watermark, resolution: String): Single<File> =
            Single.create(DrawTextSubscriber(this, text, file, resolution, watermark))

    private fun drawWatermark(url: String, watermark: Watermark): Single<File> =

            Single.create(DrawWatermarkSubscriber(this, watermark, url))

    class TaskListener(
        private val task: String,
        private val emitter: SingleEmitter<File>,
        private val setProgress: (Int) -> Unit,
        private val onComplete: () -> Unit = EmptyAction
    ) : ConversionCallback {
        override fun onFailure(error: Throwable) {
            Log.i(
                    TAG,
                    "[$task]" + " onFailure"
            )
            emitter.onError(error)
        }

        // Does not signal the emitter; it only runs the onComplete hook, which for the text step
        // deletes the intermediate file.
        override fun onFinish() {
            Log.i(
                    TAG,
                    "[$task]" + " onFinish"
            )
            onComplete()
        }

        override fun onNotAvailable(error: Throwable) {
            Log.i(
                    TAG,
                    "[$task]" + " onNotAvailable"
            )
            emitter.onError(error)
        }

        override fun onProgress(i: Int) {
            Log.i(
                    TAG,
                    "[$task]" + " onProgress $i"
            )
            setProgress(i)
        }

        override fun onStart() {
            Log.i(
                    TAG,
                    "[$task]" + " onStart"
            )
        }

        override fun onSuccess(file: File) {
            Log.i(
                    TAG,
                    "[$task]" + " onSuccess ${file.path}"
            )
            emitter.onSuccess(file)
        }
    }

    // Width part of a "WIDTHxHEIGHT" resolution, or -1 if it cannot be parsed
    internal fun parseWidth(resolution: String): Int =
            runCatching {
                // For example, "720x1280" gives 720, while "" or "abc" throws inside runCatching
                // and yields -1.
                resolution.split("x")[0].toInt()
            }.getOrDefault(-1)

    companion object {
        // Reference width for scaling sizes: a 750-wide video gives a text size of
        // round(750/375)*10 = 20.
        const val MODEL_WIDTH = 375.0f
        const val ARG_VIDEO_URL = "ARG_VIDEO_URL"
        // The id, preview and title keys are not used for drawing; ResultMapper copies them from
        // the input data to the output data.
        const val ARG_VIDEO_ID = "ARG_VIDEO_ID"
        const val ARG_VIDEO_PREVIEW = "ARG_VIDEO_PREVIEW"
        const val ARG_VIDEO_TITLE = "ARG_VIDEO_TITLE"

        const val ARG_WATERMARK = "ARG_WATERMARK"
        const val ARG_TEXT = "ARG_TEXT"
        const val ARG_VIDEO_RESOLUTION = "ARG_VIDEO_RESOLUTION"
        private const val TAG = "DownloadVideoWorker"
    }
}
