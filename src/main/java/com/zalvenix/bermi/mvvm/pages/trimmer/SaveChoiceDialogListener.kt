/*
 * Handles the three buttons of the save-draft dialog. Confirm saves the trimmer view's current
 * draft and then finishes. The optional button deletes that draft and finishes. Cancel returns the
 * dialog to the fragment, which decides what happens next.
 */
package com.zalvenix.bermi.mvvm.pages.trimmer

import android.content.DialogInterface
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.common.view.ConfirmDialog
import com.zalvenix.bermi.mvvm.common.views.videotrimmer.VideoTrimmerView

class SaveChoiceDialogListener(private val fragment: VideoTrimmerFragment) : ConfirmDialog.ConfirmDialogListener {
	
	override fun onConfirm(dialog: DialogInterface) {
		dialog.dismiss()
		fragment.viewModel.onSaveAndExit(fragment.requireView().findViewById<VideoTrimmerView>(ViewIds.videoTrimmerView)!!.trimmerDraft)
	}
	
	override fun onOptional(dialog: DialogInterface) {
		dialog.dismiss()
		fragment.viewModel.onDraftSelected(fragment.requireView().findViewById<VideoTrimmerView>(ViewIds.videoTrimmerView)!!.trimmerDraft)
	}
	
	override fun onCancel(dialog: DialogInterface) {
		fragment.onDialogDismissed(dialog)
	}
}
