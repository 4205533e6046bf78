/*
 * Handles the unsaved-changes dialog. Confirm dismisses it and finishes without saving. The
 * optional button does nothing. Cancel goes to the fragment.
 */
package com.zalvenix.bermi.mvvm.pages.trimmer

import android.content.DialogInterface
import com.zalvenix.bermi.common.view.ConfirmDialog

class ExitDialogListener(private val fragment: VideoTrimmerFragment) : ConfirmDialog.ConfirmDialogListener {
	
	override fun onConfirm(dialog: DialogInterface) {
		dialog.dismiss()
		fragment.viewModel.onExitConfirmed()
	}
	
	override fun onOptional(dialog: DialogInterface) {}
	
	override fun onCancel(dialog: DialogInterface) {
		fragment.onDialogDismissed(dialog)
	}
}
