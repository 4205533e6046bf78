/*
 * Uploads media one item at a time: an item of type 0 is compressed through the repository and
 * then uploaded. Each step mutates one ProcessingFile per item and pushes it into a
 * BehaviorSubject that observers join through subscribe. Items that arrive while work is running
 * wait in a first-in, first-out deque. After each item succeeds or fails, processNextQueued starts
 * the next item, or, when the deque is empty, completes the subject and calls the finish listener.
 * Repository results are observed on the main-thread scheduler and kept in a CompositeDisposable
 * that onDestroy clears.
 */
package com.zalvenix.bermi.mvvm.services

import com.zalvenix.bermi.R
import com.zalvenix.bermi.mvvm.viewmodel.analytics.EventTracker
import com.zalvenix.bermi.base.resource.ResourceProvider
import com.zalvenix.bermi.common.util.CrashLogger
import com.zalvenix.bermi.common.UserSession
import com.zalvenix.bermi.mvvm.common.media.MediaInfo
import com.zalvenix.bermi.mvvm.common.media.VideoDraft
import com.zalvenix.bermi.mvvm.exceptions.RemoteApiException
import com.zalvenix.bermi.mvvm.model.IRepository
import com.zalvenix.bermi.mvvm.model.schema.ProcessingFile
import com.zalvenix.bermi.retrofit.schema.BermiUser
import com.zalvenix.bermi.schedulers.SchedulerProvider
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.util.ArrayDeque

class MediaUploadManager(
    private val repository: IRepository,
    private val resource: ResourceProvider,
    private val tracker: EventTracker,
    private val schedulerProvider: SchedulerProvider
) : UploadController {

    private val compositeDisposable = CompositeDisposable()
    private val pendingInfos = ArrayDeque<MediaInfo>()
    /**
     * A BehaviorSubject replays the latest message to an observer that joins late, so a newly
     * bound screen sees current progress at once.
     */
    private val progressSubject = BehaviorSubject.create<ProcessingFile>()

    /**
     * Set when compression starts and cleared only by finishAll.
     */
    private var isUploading: Boolean = false
    /**
     * Once set, the subject has completed, so subscribe turns observers away.
     */
    private var isFinished: Boolean = false

    private var finishListener: FinishListener? = null

    override fun onDestroy() {
        compositeDisposable.clear()
    }

    override fun enqueue(info: MediaInfo) {
        // addLast uses the tail and removeFirst the head, so waiting items run oldest first. If A is
        // running and B then C are enqueued, B runs before C.
        if (isUploading) {
            pendingInfos.addLast(info)
            return
        }

        enqueueOrCompress(info)
    }

    override fun setFinishListener(listener: FinishListener) {
        finishListener = listener
    }

    override fun subscribe(observer: Observer<ProcessingFile>): Boolean {
        // A completed subject would only deliver onComplete, so the false result tells the caller
        // that nothing more will come.
        if (isFinished) return false

        progressSubject.subscribe(observer)

        return true
    }

    private fun enqueueOrCompress(info: MediaInfo) {
        // Type 0 is the only case that starts any work.
        when (info.type) {
            0 -> compressVideo(info)
            else -> {
            }
        }
    }

    private fun saveDraft(draft: VideoDraft?) {
        if (draft != null) {
            repository.saveVideoDraft(draft)
                .subscribe()
        }
    }

    private fun compressVideo(info: MediaInfo) {
        isUploading = true
        // One message per item, with its id taken from info.hashCode(). The same object is mutated
        // and re-emitted through compression and upload.
        val message = ProcessingFile(info.hashCode())

        info.paths.firstOrNull()?.also {
            val file = File(it)
            // The preview is emitted only when the first path points at a readable file.
            if (file.exists() && file.canRead()) {
                message.preview = file
                progressSubject.onNext(message)
            }
        }

        val compressVideoEvents = repository.processVideos(info)
            .observeOn(schedulerProvider.mainThreadScheduler())

        // subscribeBy takes its lambdas in the order onError, onComplete, onNext.
        compositeDisposable.add(
            compressVideoEvents.subscribeBy(
                {
                    CrashLogger.logException(it)
                    markCompressFailed(message)

                    // Upload next media if available
                    processNextQueued()
                },
                { uploadVideo(info, message) },
                {
                    // The last file emitted before completion is the one uploadVideo sends.
                    message.file = it.file
                    message.progress = it.progress
                    message.processType = it.processType
                    progressSubject.onNext(message)
                }
            )
        )
    }

    private fun uploadVideo(info: MediaInfo, message: ProcessingFile) {
        val file = message.file
        // If compression never produced a file, the item is skipped with no failure message and
        // the queue moves on.
        if (file == null) {
            processNextQueued()
            return
        }

        // Resets progress to 0 so observers see the upload phase start from zero after
        // compression.
        message.processType = 3
        message.progress = 0
        progressSubject.onNext(message)

        val uploadRequests = repository.uploadVideo(info, file, info.removeProcessedFiles)
            .observeOn(schedulerProvider.mainThreadScheduler())
        compositeDisposable.add(
            uploadRequests.subscribeBy(
                {
                    // On failure the message is marked failed and the draft is saved rather than
                    // deleted.
                    tracker.trackUploadFlowUploadFail(file.path)

                    markUploadFailedInstance(message, it)
                    saveDraft(info.draft)

                    // Upload next media if available
                    processNextQueued()
                },
                {
                    // The next item starts before this item's extra files and its draft are
                    // deleted.
                    processNextQueued()
                    deleteFiles(info.additionalFilesToRemove)
                    deleteDraft(info.draft)
                },
                {
                    // This runs on every upload emission, so the success event and the
                    // first-upload check can fire more than once per item.
                    tracker.trackUploadFlowUploadSuccess()
                    checkFirstVideoUploaded()

                    message.progress = 100
                    progressSubject.onNext(message)
                }
            )
        )
    }

    private fun checkFirstVideoUploaded() {
        compositeDisposable.add(repository.hasUploadedFirstVideo()
            .subscribe { hasUploaded ->
                if (!hasUploaded) {
                    val user: BermiUser = UserSession.getInstance().user
                    if (user.isWithinTwentyFourHours) {
                        tracker.trackAfFirstUpload24hSuccess()
                        repository.setUploadedFirstVideoTrue().subscribe()
                    }
                }
            })
    }

    @Synchronized
    private fun processNextQueued() {
        // On an empty deque removeFirst throws NoSuchElementException, and that exception is the
        // signal to finish. For example, with [B] waiting, B is started, and the call after B ends
        // finds the deque empty and calls finishAll.
        val next = try {
            pendingInfos.removeFirst()
        } catch (e: Throwable) {
            finishAll()
            null
        }

        if (next != null) {
            enqueueOrCompress(next)
        }
    }

    private fun finishAll() {
        isUploading = false
        isFinished = true

        // Completing ends every observer's stream, and the finish listener then shuts down its
        // owner.
        progressSubject.onComplete()
        finishListener?.finish()
    }

    private fun markCompressFailed(message: ProcessingFile) {
        message.isFailed = true
        message.errorMsg = resource.getString(R.string.photo_upload_video_compress_failed_message)

        progressSubject.onNext(message)
    }

    private fun markUploadFailedInstance(info: ProcessingFile, t: Throwable) {
        // A RemoteApiException's user message is preferred. A null message or any other error
        // falls back to the generic upload-failed string.
        val errorMsg = if (t is RemoteApiException) {
            t.userMessage
        } else {
            null
        }

        info.isFailed = true
        info.errorMsg = errorMsg
            ?: resource.getString(R.string.photo_upload_video_upload_failed_message)

        progressSubject.onNext(info)
    }

    private fun deleteFiles(additionalFiles: List<String>) {
        // An empty list maps to null, so no delete request is made. Otherwise all paths go to the
        // repository in one call.
        if (additionalFiles.isEmpty()) {
            null
        } else {
            additionalFiles
        }?.map {
            File(it)
        }?.also {
            repository.deleteFiles(it)
                .subscribe()
        }
    }

    private fun deleteDraft(draft: VideoDraft?) {
        if (draft != null) {
            repository.deleteVideoDraft(draft)
                .subscribe()
        }
    }
}
