/*
 * Hosts an overlay panel above an activity that shows processing progress and a video preview and
 * can be dragged. It is the ProcessingView of a presenter from RepositoryProvider. Construction
 * binds the two and has the presenter add the window, and dismiss tears both down. Touches go to
 * the presenter, which computes positions and calls updatePosition. Callers feed updates by
 * subscribing getPresenter() to a ProcessingFile stream.
 */
package com.zalvenix.bermi.mvvm.pages.mediaprocessing

import android.app.Activity
import android.content.Context.WINDOW_SERVICE
import android.graphics.Color
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.common2.RepositoryProvider
import com.zalvenix.bermi.common.ui.ViewUtils
import com.zalvenix.bermi.mvvm.model.schema.ProcessingFile

import io.reactivex.Observer

import java.io.File

class ProcessingWindow(
        private val activity: Activity
) : View.OnTouchListener, ProcessingView {

    private val windowManager = activity.getSystemService(WINDOW_SERVICE) as WindowManager
    private val presenter = RepositoryProvider.getProcessingPresenter(activity)

    private val rootView: View = LayoutInflater.from(activity).inflate(R.layout.window_media_processing, null)
    private val layoutParams = WindowManager.LayoutParams(
            WRAP_CONTENT,
            WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSPARENT
    ).apply {
        // Top-left gravity makes x and y offsets from the top-left corner, which matches the
        // presenter's drag math.
        gravity = Gravity.LEFT or Gravity.TOP
        // The panel uses the activity's window token, so the decor view must be attached before
        // construction or the token is null.
        token = activity.window.decorView.windowToken
    }

    private fun setupProgressBar() {
        ViewUtils.tintProgressBar(rootView.findViewById(ViewIds.progressBar), Color.WHITE)
    }

    private fun attachTouchListener() {
        rootView.setOnTouchListener(this)
    }

    /**
     * Must follow showWindow, because removeView throws for a view that was never added; presenter
     * disposal runs first.
     */
    fun dismiss() {
        presenter.onDestroy()
        windowManager.removeView(rootView)
    }

    /**
     * Exposed only as an Observer so callers can subscribe it without reaching the touch or
     * lifecycle methods.
     */
    fun getPresenter(): Observer<ProcessingFile> = presenter

    /*
     * OnTouchListener interface
     */

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        return when (event.action) {
            // Local and raw coordinates are both passed; the drag uses the local point of the down
            // event and the raw point of each move.
            MotionEvent.ACTION_DOWN -> presenter.onTouchDown(event.x, event.y, event.rawX, event.rawY)
            MotionEvent.ACTION_UP -> presenter.onTouchUp(event.x, event.y, event.rawX, event.rawY)
            MotionEvent.ACTION_MOVE -> presenter.onTouchMove(event.x, event.y, event.rawX, event.rawY)

            else -> false
        }
    }

    /*
     * Processing View interface
     */

    override fun showWindow(x: Int, y: Int) {
        layoutParams.x = x
        layoutParams.y = y
        // Called once through presenter.start during init; later moves use updatePosition on the
        // same params.
        windowManager.addView(rootView, layoutParams)
    }

    override fun updatePosition(x: Int, y: Int) {
        layoutParams.x = x
        layoutParams.y = y
        windowManager.updateViewLayout(rootView, layoutParams);
    }

    override fun showError(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

    override fun showPreview(file: File) {
        // A new task for each preview, using the default frame time and quality, with a 100 ms
        // fade each way. It runs on a thread-pool executor instead of the serial default.
        PreviewLoaderTask(
                rootView.findViewById(ViewIds.videoPreview)!!,
                animationDuration = 100L
        ).executeOnExecutor(io.fabric.sdk.android.services.concurrency.AsyncTask.THREAD_POOL_EXECUTOR, file)
    }

    override fun setProgress(progress: Int) {
        rootView.findViewById<ProgressBar>(ViewIds.progressBar)!!.progress = progress
        // The label mirrors the bar, so 45 shows as 45%.
        rootView.findViewById<TextView>(ViewIds.progressTextView)!!.text = "$progress%"
    }

    /*
     * Init
     */

    init {
        // Order matters: start calls showWindow and setProgress(0) through the presenter's
        // nullable view, so attachView must come first, and the progress tint and touch listener
        // are set before the window is added.
        presenter.attachView(this)
        setupProgressBar()
        attachTouchListener()
        presenter.start()
    }
}
