/*
 * On click, copies the trimmer view's current draft into the view model's media info, which
 * republishes that info as an event.
 */
package com.zalvenix.bermi.mvvm.pages.trimmer

import android.view.View
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.mvvm.common.views.videotrimmer.VideoTrimmerView

internal class DraftUpdateClickListener(private val fragment: VideoTrimmerFragment) : (View?) -> Unit {
	override fun invoke(view: View?) {
		fragment.viewModel.updateDraft(fragment.requireView().findViewById<VideoTrimmerView>(ViewIds.videoTrimmerView)!!.trimmerDraft)
	}
}
