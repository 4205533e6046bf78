/*
 * Declares the presenter side of the trimmer: setters for the video, duration limits, frame count
 * and listener, show() to build the filmstrip, and saving and restoring a draft.
 */
package com.zalvenix.bermi.mvvm.common.views.videotrimmer

import com.zalvenix.bermi.mvvm.common.media.TrimmerDraft
import com.zalvenix.bermi.mvvm.common.views.mvp.MvpPresenter
import java.io.File

interface TrimmerPresenter : MvpPresenter<TrimmerView> {

    fun setVideo(video: File)

    fun applyDraft(draft: TrimmerDraft)

    fun setListener(listener: VideoTrimmerView.TrimmerListener)

    fun setMaxDuration(maxDuration: Int)

    fun setMinDuration(minDuration: Int)

    fun setFrameCount(frameCount: Int)

    fun show()

    val draft: TrimmerDraft
}
