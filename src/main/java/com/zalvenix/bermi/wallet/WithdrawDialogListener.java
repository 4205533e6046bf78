/*
 * Listener for the rate dialog opened after a withdrawal. Confirming only closes the dialog, while
 * the dismiss callback closes it and then calls CommonUtils.openAppStore with the fragment's
 * context.
 */
package com.zalvenix.bermi.wallet;

import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.withdraw.history.RateDialog;

class WithdrawDialogListener implements RateDialog.RateDialogListener {
  final WalletFragment fragment;

  WithdrawDialogListener(WalletFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onConfirm(RateDialog dialog) {
    dialog.dismiss();
  }

  @Override public void onDismiss(RateDialog dialog) {
    dialog.dismiss();
    CommonUtils.openAppStore(fragment.getContext());
  }
}
