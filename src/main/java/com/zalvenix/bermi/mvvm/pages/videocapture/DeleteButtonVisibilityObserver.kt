/*
 * Shows or hides the delete button container from each Boolean. Hiding uses GONE, so the container
 * takes no layout space while hidden.
 */
package com.zalvenix.bermi.mvvm.pages.videocapture

import android.view.View
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.common.view.ShadowLayout

internal class DeleteButtonVisibilityObserver(private val fragment: VideoCaptureFragment) : Function1<Boolean, Unit> {
    override fun invoke(visible: Boolean) {
        fragment.requireView().findViewById<ShadowLayout>(ViewIds.deleteButtonContainer)!!.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
