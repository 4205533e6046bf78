/*
 * Passes each emitted draft to the trimmer view's restoreDraft. The view is looked up on every
 * call, so the fragment must have a view.
 */
package com.zalvenix.bermi.mvvm.pages.trimmer

import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.mvvm.common.media.TrimmerDraft
import com.zalvenix.bermi.mvvm.common.views.videotrimmer.VideoTrimmerView

internal class DraftRestoreObserver(private val fragment: VideoTrimmerFragment) : Function1<TrimmerDraft, Unit> {
    override fun invoke(it: TrimmerDraft) {
        fragment.requireView().findViewById<VideoTrimmerView>(ViewIds.videoTrimmerView)!!.restoreDraft(it)
    }
}
