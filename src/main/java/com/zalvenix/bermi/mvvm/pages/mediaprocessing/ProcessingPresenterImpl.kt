/*
 * Drives the floating processing window. It places the window from dimension offsets and the
 * screen height, maps each ProcessingFile update to a progress percentage and a preview, and moves
 * the window on touch moves. The subscription's Disposable is kept so that completion, an error, a
 * failed file or onDestroy all end it.
 */
package com.zalvenix.bermi.mvvm.pages.mediaprocessing

import com.zalvenix.bermi.R
import com.zalvenix.bermi.base.resource.ResourceProvider
import com.zalvenix.bermi.common.util.CrashLogger
import com.zalvenix.bermi.mvvm.model.schema.ProcessingFile

import io.reactivex.disposables.Disposable

import kotlin.math.roundToInt

class ProcessingPresenterImpl(
        private val resource: ResourceProvider
) : ProcessingPresenter {

    private var disposable: Disposable? = null
    /**
     * -1 means no preview has been shown yet; a preview loads only when the file id changes, so
     * repeated updates for one file do not reload it.
     */
    private var lastFileId: Int = -1
    private var touchStartX: Float = 0.toFloat()
    private var touchStartY: Float = 0.toFloat()

    private var view: ProcessingView? = null

    private fun handleFailure(file: ProcessingFile): Boolean {
        return if (file.isFailed) {
            view?.showError(file.errorMsg)
            true
        } else {
            false
        }
    }

    private fun loadPreview(file: ProcessingFile) {
        if (file.id != lastFileId) {
            // A null preview leaves lastFileId unchanged, so a later update for the same file can
            // still show one.
            val preview = file.preview ?: return
            lastFileId = file.id
            view?.showPreview(preview)
        }
    }

    private fun updateProgress(file: ProcessingFile) {
        // Process type 3 fills the last part of the progress bar
        val progress = if (file.processType == 3) {
            (file.progress * PROGRESS_PART_MOVE).roundToInt() + PROGRESS_END_MOVE
        } else {
            (file.progress * PROGRESS_PART_PROCESS).roundToInt()
        }

        view?.setProgress(progress)
    }

    /*
     * Presenter interface
     */

    override fun onTouchDown(x: Float, y: Float, rawX: Float, rawY: Float): Boolean {
        touchStartX = x
        touchStartY = y
        return false
    }

    override fun onTouchUp(x: Float, y: Float, rawX: Float, rawY: Float): Boolean {
        return false
    }

    override fun onTouchMove(x: Float, y: Float, rawX: Float, rawY: Float): Boolean {
        // The down point is view-local and the move point is on screen, so the window's top-left
        // follows the finger and the grabbed spot stays under it.
        val dx = (rawX - touchStartX).roundToInt()
        val dy = (rawY - touchStartY).roundToInt()

        view?.updatePosition(dx, dy)
        return false
    }

    override fun attachView(view: ProcessingView) {
        this.view = view
    }

    override fun onDestroy() {
        // With the view cleared, later updates reach no UI, since every view call is null-safe.
        this.view = null

        disposable?.dispose()
        disposable = null
    }

    override fun start() {
        val x = resource.getDimensionPixelOffset2(R.dimen.dp_12)
        // y is measured down from the top because the window uses top-left gravity.
        val y = resource.getScreenHeight() - resource.getDimensionPixelOffset2(R.dimen.dp_172)

        view?.showWindow(x, y)
        view?.setProgress(0)
    }

    override fun onSubscribe(subscription: Disposable) {
        this.disposable = subscription
    }

    override fun onError(e: Throwable) {
        CrashLogger.logException(e)
        // Errors are logged and then handled like completion, which drops the subscription.
        onComplete()
    }

    override fun onNext(result: ProcessingFile) {
        if (handleFailure(result)) {
            // A failed file ends the subscription after its error is shown, and no progress is set
            // for it.
            onComplete()
            return
        }

        loadPreview(result)
        updateProgress(result)
    }

    override fun onComplete() {
        // Shared by onError, failures and onDestroy; clearing the field makes repeated calls do
        // nothing.
        disposable?.dispose()
        disposable = null
    }

    companion object {
        const val PROGRESS_PART_MOVE = 0.1
        const val PROGRESS_PART_PROCESS = 0.9

        const val PROGRESS_END_MOVE = 90
    }
}
