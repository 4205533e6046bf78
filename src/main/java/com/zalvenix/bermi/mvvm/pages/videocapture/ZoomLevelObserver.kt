/*
 * Applies each zoom value to the fragment's camera. Nothing happens while camera is null.
 */
package com.zalvenix.bermi.mvvm.pages.videocapture

internal class ZoomLevelObserver(private val fragment: VideoCaptureFragment) : Function1<Float, Unit> {
    override fun invoke(zoom: Float) {
        fragment.camera?.setZoom(zoom)
    }
}
