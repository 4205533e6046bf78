/*
 * Handles the rationale dialog's buttons: both dismiss it, and only the sign-up button asks again
 * for the phone permission with the provider's request code, so a grant resumes that provider.
 */
package com.zalvenix.bermi.onboarding.login;

import com.zalvenix.bermi.onboarding.SignUpAlertDialog;

class PermissionRationaleListener implements SignUpAlertDialog.SignUpAlertListener{
  final BaseLoginFragment fragment;
  final int requestCode;

  PermissionRationaleListener(BaseLoginFragment fragment, int requestCode) {
    this.fragment = fragment;
    this.requestCode = requestCode;
  }

  @Override
  public void onDismiss(SignUpAlertDialog dialog) {
    dialog.dismiss();
  }

  @Override
  public void onSignUp(SignUpAlertDialog dialog) {
    dialog.dismiss();
    fragment.requestPhonePermission(requestCode);
  }
}
