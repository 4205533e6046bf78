/*
 * Listens to the exit dialog. Confirm tracks the exit click, dismisses the dialog and asks the
 * view model to exit. Cancel only dismisses it, and the optional button does nothing, so the
 * dialog stays open.
 */
package com.zalvenix.bermi.mvvm.pages.videocapture

import android.content.DialogInterface
import com.zalvenix.bermi.common.EventTracker as AnalyticsUtils
import com.zalvenix.bermi.common.view.ConfirmDialog

class RecorderPermissionDialogListener(private val fragment: VideoCaptureFragment) : ConfirmDialog.ConfirmDialogListener {
  override fun onConfirm(dialog: DialogInterface) {
    AnalyticsUtils.trackClickExitOnCameraExitDialogUnreg(fragment.context)
    dialog.dismiss()
    fragment.viewModel.onExitRequested()
  }

  override fun onOptional(dialog: DialogInterface) {}

  override fun onCancel(dialog: DialogInterface) {
    dialog.dismiss()
  }
}
