/*
 * Handles the three buttons of a draft dialog. Confirm saves the trimmer view's current draft and
 * finishes the page. The optional button deletes that draft and finishes. Cancel passes the dialog
 * to the fragment without dismissing it.
 */
package com.zalvenix.bermi.mvvm.pages.trimmer

import android.content.DialogInterface
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.common.view.ConfirmDialog
import com.zalvenix.bermi.mvvm.common.views.videotrimmer.VideoTrimmerView

class DiscardChoiceDialogListener(private val fragment: VideoTrimmerFragment) : ConfirmDialog.ConfirmDialogListener {
	
	override fun onConfirm(dialog: DialogInterface) {
		dialog.dismiss()
		// Reads the draft when the button is pressed, so the latest dragged range is used.
		// requireView throws if the fragment has no view.
		fragment.viewModel.onUpdateAndExit(fragment.requireView().findViewById<VideoTrimmerView>(ViewIds.videoTrimmerView)!!.trimmerDraft)
	}
	
	override fun onOptional(dialog: DialogInterface) {
		dialog.dismiss()
		fragment.viewModel.onDraftSelected(fragment.requireView().findViewById<VideoTrimmerView>(ViewIds.videoTrimmerView)!!.trimmerDraft)
	}
	
	override fun onCancel(dialog: DialogInterface) {
		fragment.onDialogDismissed(dialog)
	}
}
