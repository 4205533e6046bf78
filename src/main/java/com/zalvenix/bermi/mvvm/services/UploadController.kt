package com.zalvenix.bermi.mvvm.services

import com.zalvenix.bermi.mvvm.common.media.MediaInfo
import com.zalvenix.bermi.mvvm.model.schema.ProcessingFile
import d.b.q

/**
 * Queues media, streams ProcessingFile progress to observers and reports the end of work to a
 * FinishListener.
 */
interface UploadController {

    fun enqueue(mediaInfo: MediaInfo)

    fun setFinishListener(listener: FinishListener)

    fun subscribe(observer: q<ProcessingFile>): Boolean

    fun onDestroy()
}
