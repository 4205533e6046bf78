package com.zalvenix.bermi.mvvm.common.views

import kotlinx.coroutines.delay

/**
 * Once longPressThreshold has passed, reports that recording ended, but only if still recording.
 */
internal suspend fun CaptureButton.waitEnoughTimeToNotifyLongPress() {
    delay(longPressThreshold)
    if (isRecording) {
        listener?.onRecordingEnded()
    }
    // Erase the job that has just completed.
    recordingJob = null
}
