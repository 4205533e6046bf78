/*
 * Moves the zoom seek bar to match each emitted zoom value.
 */
package com.zalvenix.bermi.mvvm.pages.videocapture

import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.mvvm.common.views.ZoomSeekBar
import kotlin.math.roundToInt

internal class ZoomSeekBarObserver(private val fragment: VideoCaptureFragment) : Function1<Float, Unit> {
    override fun invoke(zoom: Float) {
        // Multiplies by 100 and rounds, so a zoom of 0.456 becomes 45.6 and sets progress 46.
        fragment.requireView()
            .findViewById<ZoomSeekBar>(ViewIds.zoomSeekBar)!!
            .progress = (zoom * 100).roundToInt()
    }
}
