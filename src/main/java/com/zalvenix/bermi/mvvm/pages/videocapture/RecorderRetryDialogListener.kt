package com.zalvenix.bermi.mvvm.pages.videocapture

import android.content.DialogInterface
import com.zalvenix.bermi.common.view.ConfirmDialog

/**
 * Confirm saves and opens the profile, and optional discards the draft and exits. Cancel only
 * closes the dialog. Nothing is tracked here.
 */
class RecorderRetryDialogListener(private val fragment: VideoCaptureFragment) : ConfirmDialog.ConfirmDialogListener {
  override fun onConfirm(dialog: DialogInterface) {
    dialog.dismiss()
    fragment.viewModel.saveAndOpenProfile()
  }

  override fun onOptional(dialog: DialogInterface) {
    dialog.dismiss()
    fragment.viewModel.discardDraftAndExit()
  }

  override fun onCancel(dialog: DialogInterface) {
    dialog.dismiss()
  }
}
