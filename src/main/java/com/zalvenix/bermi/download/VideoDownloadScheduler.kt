/*
 * Schedules a video download as WorkManager work and exposes that work's status. enqueueDownload
 * packs the video's fields and a JSON watermark into the input data of a one-time
 * DownloadVideoWorker request. observeDownload watches the same unique work name, so its observers
 * see whatever enqueueDownload submitted.
 */
package com.zalvenix.bermi.download

import androidx.lifecycle.LiveData
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.zalvenix.bermi.BermiApplication
import com.zalvenix.bermi.common.JsonHelper
import com.zalvenix.bermi.mvvm.model.schema.Watermark
import com.zalvenix.bermi.retrofit.schema.Video
import com.zalvenix.bermi.workmanager.workers.DownloadVideoWorker

public object VideoDownloadScheduler {

    @JvmStatic
    public fun observeDownload(): LiveData<List<WorkInfo>> {
        return WorkManager.getInstance(BermiApplication.getInstance())
            .getWorkInfosForUniqueWorkLiveData(getUniqueName())
    }

    @JvmStatic
    public fun enqueueDownload(video: Video, watermark: Watermark) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        // Data holds only primitive and string values, so the watermark travels as a JSON string.
        val watermarkJsonData = JsonHelper.getInstance().toJson(watermark)
        // The text value puts @ in front of the username, so user becomes @user.
        val data = Data.Builder()
            .putInt("ARG_VIDEO_ID", video.id)
            .putString("ARG_VIDEO_URL", video.videoLink)
            .putString("ARG_WATERMARK", watermarkJsonData)
            .putString("ARG_TEXT", "@${video.username}")
            .putString("ARG_VIDEO_PREVIEW", video.previewLink)
            .putString("ARG_VIDEO_TITLE", video.title)
            .putString("ARG_VIDEO_RESOLUTION", video.resolution)
            .build()
        val workRequest = OneTimeWorkRequest.Builder(DownloadVideoWorker::class.java)
            .setInputData(data)
            .setConstraints(constraints)
            .build()

        // With KEEP, a new request is dropped while unfinished work exists under this name, so at
        // most one download is queued or running at a time.
        WorkManager.getInstance(BermiApplication.getInstance())
            .enqueueUniqueWork(getUniqueName(), ExistingWorkPolicy.KEEP, workRequest)
    }

    private fun getUniqueName() = "download_video"
}
