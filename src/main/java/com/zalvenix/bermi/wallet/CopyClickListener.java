/*
 * Confirm handler for the wallet's developer panel: it hides the panel and saves the typed text as
 * the webview host preference.
 */
package com.zalvenix.bermi.wallet;

import android.view.View;

import com.zalvenix.bermi.common.util.AppPreferences;

class CopyClickListener implements View.OnClickListener {
  final WalletFragment fragment;

  CopyClickListener(WalletFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View view) {
    fragment.devConsole.setVisibility(View.GONE);
    // The value is stored exactly as typed, with no validation.
    AppPreferences.setSecretWebviewHost(fragment.webviewHostInput.getText().toString());
  }
}
