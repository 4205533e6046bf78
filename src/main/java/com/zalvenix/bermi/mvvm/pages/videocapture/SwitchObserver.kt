/*
 * Passes each Boolean straight to the fragment's updatePermissionPrompt.
 */
package com.zalvenix.bermi.mvvm.pages.videocapture

internal class SwitchObserver(private val fragment: VideoCaptureFragment) : Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean) {
        fragment.updatePermissionPrompt(enabled)
    }
}
