/*
 * Clickable span that forwards a tap to its HelpViewModel's listener, doing nothing when that
 * listener is null.
 */
package com.zalvenix.bermi.withdraw.b;

import android.text.style.ClickableSpan;
import android.view.View;

class WebLinkSpan extends ClickableSpan {

  final HelpViewModel helpViewModel;

  WebLinkSpan(HelpViewModel helpViewModel) {
    this.helpViewModel = helpViewModel;
  }

  @Override public void onClick(View widget) {
    if (helpViewModel.listener != null) {
      helpViewModel.listener.onSecryptoLinkClicked();
    }
  }
}
