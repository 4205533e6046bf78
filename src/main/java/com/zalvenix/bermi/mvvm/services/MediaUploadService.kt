/*
 * Foreground Android service that hosts an UploadController from RepositoryProvider and registers
 * itself as that controller's finish listener. Each start intent's MediaInfo extra is enqueued on
 * the controller. Bound clients use UploadBinder to observe progress and to set a callback for the
 * end of the run. When the controller finishes, finish tears the controller down, runs that
 * callback, drops the notification and stops the service.
 */
package com.zalvenix.bermi.mvvm.services

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common2.RepositoryProvider
import com.zalvenix.bermi.mvvm.common.media.MediaInfo
import com.zalvenix.bermi.mvvm.model.schema.ProcessingFile
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MediaUploadService : Service(), FinishListener {

    private var uploadController: UploadController? = null
    private var binder: UploadBinder? = null
    private var disposable: Disposable? = null
    private var onFinished: (() -> Unit)? = null

    /**
     * Reached through FinishListener when the queue empties, or directly when the service starts
     * with a null intent.
     */
    override fun finish() {
        disposable?.dispose()
        disposable = null

        // Clears the controller's disposables, and the null reference then makes binder calls
        // return false.
        uploadController?.onDestroy()
        uploadController = null

        onFinished?.invoke()

        // Passing true also removes the ongoing notification.
        stopForeground(true)
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    override fun onCreate() {
        super.onCreate()

        binder = UploadBinder()

        uploadController = RepositoryProvider.provideUploadController(this).apply {
            setFinishListener(this@MediaUploadService)
        }

        startForegroundNotification()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent carries no media, so nothing is enqueued and the service stops.
        if (intent == null) {
            finish()
            return START_NOT_STICKY
        }

        val mediaInfo = intent.getParcelableExtra<MediaInfo>("com.zalvenix.bermi.Service.EXTRA_MEDIA_INFO")
        // A missing extra enqueues nothing, but the service keeps running.
        if (mediaInfo != null) {
            uploadController?.enqueue(mediaInfo)
        }

        return super.onStartCommand(intent, flags, startId)
    }

    private fun startForegroundNotification() {
        // Marked ongoing so the user cannot dismiss the notification while uploads run.
        val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(this, "media_upload").apply {
            setSmallIcon(R.drawable.ic_notification_icon)
            setColor(ContextCompat.getColor(this@MediaUploadService, R.color.primaryColorPink))
            setContentTitle(getString(R.string.photo_picker_uploading_message))
            setOngoing(true)
        }
        startForeground(999, notificationBuilder.build())
    }

    /**
     * An inner class so it can reach the service's controller and onFinished.
     */
    inner class UploadBinder : Binder() {

        fun subscribe(observer: Observer<ProcessingFile>): Boolean {
            // Returns false when the controller is gone or already finished.
            return uploadController?.subscribe(observer) ?: false
        }

        fun setListener(listener: () -> Unit) {
            onFinished = listener
        }
    }
}
