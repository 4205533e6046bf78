/*
 * Handles the discard-changes dialog: confirming dismisses it and leaves the page without saving,
 * cancelling only dismisses it so editing continues, and the optional button does nothing.
 */
package com.zalvenix.bermi.editprofile.bio;

import android.content.DialogInterface;

import com.zalvenix.bermi.common.view.ConfirmDialog;

class DiscardDialogListener implements ConfirmDialog.ConfirmDialogListener {
  
  final BioEditFragment fragment;
  
  DiscardDialogListener(BioEditFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onConfirm(DialogInterface dialog) {
    dialog.dismiss();
    fragment.navigateBack();
  }
  
  @Override
  public void onOptional(DialogInterface dialog) {
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    dialog.dismiss();
  }
}
