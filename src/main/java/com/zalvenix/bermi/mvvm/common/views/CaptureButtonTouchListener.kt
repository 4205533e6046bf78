/*
 * Maps touches on a CaptureButton to recording and zoom: a press starts recording, drags while
 * recording change zoom, and lifting the finger resets progress and zoom to zero. All state lives
 * in the button, which this listener reads and updates.
 */
package com.zalvenix.bermi.mvvm.common.views

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

internal class CaptureButtonTouchListener(private val button: CaptureButton): View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                button.isRecording = true
                button.setProgress(event.rawY)
                button.lastTouchTime = SystemClock.elapsedRealtime()
                button.invokeStartRecording()
            }
            MotionEvent.ACTION_UP -> {
                // isRecording may already be false when the finger lifts; then the pending job is
                // cancelled and the event is not consumed.
                if (!button.isRecording) {
                    button.invokeCancelJob()
                    return false
                }
                button.isRecording = false
                button.setProgress(0f)
                button.zoom = 0f
                button.listener?.onZoomChanged(0f, immediate = true)
                button.invokeTouchUp()
            }
            MotionEvent.ACTION_MOVE -> {
                if (!button.isRecording) {
                    return false
                }
                // dispatchZoom runs before setProgress, so it gets the previously stored value
                // alongside the new raw Y.
                button.dispatchZoom(button.progress, event.rawY)
                button.listener?.onZoomChanged(button.zoom, immediate = false)
                button.setProgress(event.rawY)
            }
        }
        return true
    }

}
