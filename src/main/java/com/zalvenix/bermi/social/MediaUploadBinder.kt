/*
 * Reattaches a screen to a MediaUploadService that is already running. Once bound, it subscribes a
 * ProcessingWindow's presenter to the upload and registers a service callback that unbinds and
 * dismisses the window. The activity is held weakly, so each step quietly does nothing once it is
 * gone. release does the same cleanup on demand.
 */
package com.zalvenix.bermi.social

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.zalvenix.bermi.common.util.CommonUtils
import com.zalvenix.bermi.mvvm.pages.mediaprocessing.ProcessingWindow
import com.zalvenix.bermi.mvvm.services.MediaUploadService
import java.lang.ref.WeakReference

/**
 * Handles the relationship with a [MediaUploadService] that is in background.
 */
class MediaUploadBinder(activity: Activity) {

    private val activityRef: WeakReference<Activity> = WeakReference(activity)

    private var connection: ServiceConnection? = null
    private var service: MediaUploadService.UploadBinder? = null
    private var uploadDialog: ProcessingWindow? = null

    /**
     * Release any open connections and resources.
     */
    fun release() = releaseAll()

    /**
     * If the service is running binds to it.
     */
    fun bindIfRunning() {
        val activity = activityRef.get()
        // A finishing activity is not bound, so no window is built for a closing screen.
        if (activity != null && !activity.isFinishing) {
            if (CommonUtils.isServiceRunning(activity, MediaUploadService::class.java)) {
                bindToService()
            }
        }
    }

    /**
     * Binds to a running [MediaUploadService] instance.
     */
    private fun bindToService() {
        val activity = activityRef.get() ?: return
        val connection = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {}

            override fun onServiceConnected(name: ComponentName, binder: IBinder?) {
                // A binder of another type leaves service null. No callback is then set, and
                // showDialog dismisses the window at once.
                service = binder as? MediaUploadService.UploadBinder?
                stopService()
                showDialog()
            }
        }
        activity.bindService(
            Intent(activity, MediaUploadService::class.java),
            connection,
            Context.BIND_AUTO_CREATE
        )
        this@MediaUploadBinder.connection = connection
    }

    private fun dismissDialog() {
        uploadDialog?.dismiss()
        uploadDialog = null
    }

    private fun stopService() {
        // The service is not stopped here. The callback only runs releaseAll when the service
        // invokes it.
        service?.setListener {
            releaseAll()
        }
    }

    /**
     * Release any open connections and resources.
     */
    private fun releaseAll() {
        unbindService()
        dismissDialog()
    }

    private fun unbindService() {
        connection?.let {
            // If the activity is gone the unbind is skipped, but both fields are still cleared.
            activityRef.get()?.unbindService(it)
        }
        connection = null
        service = null
    }

    private fun showDialog() {
        val activity = activityRef.get() ?: return
        val dialog = ProcessingWindow(activity)
        val userFlow = service?.subscribe(dialog.getPresenter()) ?: false
        uploadDialog = dialog
        // When subscribe returns false or there is no service, the new window is dismissed
        // straight away.
        if (!userFlow) {
            dismissDialog()
        }
    }
}
