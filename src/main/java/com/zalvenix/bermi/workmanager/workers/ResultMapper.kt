/*
 * Maps the final output file to a success result that echoes the input's video id, preview and
 * title. The file itself is not put into the output data.
 */
package com.zalvenix.bermi.workmanager.workers

import androidx.work.ListenableWorker
import androidx.work.workDataOf
import com.zalvenix.bermi.workmanager.workers.DownloadVideoWorker.Companion.ARG_VIDEO_ID
import com.zalvenix.bermi.workmanager.workers.DownloadVideoWorker.Companion.ARG_VIDEO_PREVIEW
import com.zalvenix.bermi.workmanager.workers.DownloadVideoWorker.Companion.ARG_VIDEO_TITLE
import io.reactivex.functions.Function
import java.io.File

internal class ResultMapper(private  val worker: DownloadVideoWorker): Function<File, ListenableWorker.Result> {
    /**
     * A missing ARG_VIDEO_ID becomes -1, while a missing preview or title stays null in the
     * output.
     */
    override fun apply(t: File): ListenableWorker.Result =
        ListenableWorker.Result.success(workDataOf(
            ARG_VIDEO_ID to worker.workerParams.inputData.getInt(ARG_VIDEO_ID, -1),
            ARG_VIDEO_PREVIEW to worker.workerParams.inputData.getString(ARG_VIDEO_PREVIEW),
            ARG_VIDEO_TITLE to worker.workerParams.inputData.getString(ARG_VIDEO_TITLE)
                ))
}
