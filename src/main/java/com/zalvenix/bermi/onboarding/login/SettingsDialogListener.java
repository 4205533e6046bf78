/*
 * Handles the settings dialog shown after a denied phone permission: both buttons dismiss it, and
 * the sign-up button also opens the app's system settings page.
 */
package com.zalvenix.bermi.onboarding.login;

import com.zalvenix.bermi.onboarding.SignUpAlertDialog;

class SettingsDialogListener implements SignUpAlertDialog.SignUpAlertListener{
  private final BaseLoginFragment fragment;

  SettingsDialogListener(BaseLoginFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onDismiss(SignUpAlertDialog dialog) {
    dialog.dismiss();
  }

  @Override
  public void onSignUp(SignUpAlertDialog dialog) {
    dialog.dismiss();
    fragment.openAppSettings();
  }
}
