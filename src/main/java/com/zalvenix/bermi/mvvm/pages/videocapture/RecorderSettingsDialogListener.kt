package com.zalvenix.bermi.mvvm.pages.videocapture

import android.content.DialogInterface
import com.zalvenix.bermi.common.EventTracker as AnalyticsUtils
import com.zalvenix.bermi.common.view.ConfirmDialog

/**
 * Exit dialog with three outcomes. Confirm saves the draft and opens the profile, optional discards
 * it and exits, and cancel stays.
 */
class RecorderSettingsDialogListener(private val fragment: VideoCaptureFragment) : ConfirmDialog.ConfirmDialogListener {

  override fun onConfirm(dialog: DialogInterface) {
    AnalyticsUtils.trackClickSaveDraftOnCameraExitDialogReg(fragment.context)
    dialog.dismiss()
    fragment.viewModel.saveDraftAndOpenProfile()
  }

  override fun onOptional(dialog: DialogInterface) {
    dialog.dismiss()
    fragment.viewModel.discardDraftAndExit()
  }

  override fun onCancel(dialog: DialogInterface) {
    dialog.dismiss()
  }
}
