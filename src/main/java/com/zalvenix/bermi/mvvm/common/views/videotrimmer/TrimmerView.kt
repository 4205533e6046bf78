/*
 * Declares what the trimmer presenter drives on screen: a title, the selected range as fractions,
 * the filmstrip scroll position, and the thumbnails with their width.
 */
package com.zalvenix.bermi.mvvm.common.views.videotrimmer

import com.zalvenix.bermi.mvvm.common.views.mvp.MvpView
import java.io.File

interface TrimmerView : MvpView {

    val slidingWindowWidth: Int

    fun setTitle(title: String)

    fun setSelectedFractions(startFraction: Float, endFraction: Float)

    fun setWindowOffsets(framePosition: Int, frameOffset: Int)

    fun showFrames(videoFile: File, framesPoints: List<Long>, windowWidth: Int)
}
