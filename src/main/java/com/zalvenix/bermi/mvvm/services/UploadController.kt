/*
 * Contract the service uses to drive uploads: enqueue media, observe ProcessingFile progress,
 * receive a finish callback, and release resources.
 */
package com.zalvenix.bermi.mvvm.services

import com.zalvenix.bermi.mvvm.common.media.MediaInfo
import com.zalvenix.bermi.mvvm.model.schema.ProcessingFile
import io.reactivex.Observer

interface UploadController {

    fun enqueue(mediaInfo: MediaInfo)

    fun setFinishListener(listener: FinishListener)

    fun subscribe(observer: Observer<ProcessingFile>): Boolean

    fun onDestroy()
}
