/*
 * Reports the dismiss click to EventTracker with the dialog's context, then closes the dialog.
 */
package com.zalvenix.bermi.mvvm.pages.announcement

import android.view.View
import com.zalvenix.bermi.common.EventTracker

class DismissClickListener(private val dialog: AnnouncementDialogFragment) :
  View.OnClickListener {

  override fun onClick(v: View?) {
    EventTracker.trackClickConvertSuccessDismiss(dialog.context)

    // This variant does not throw if the host's state is already saved.
    dialog.dismissAllowingStateLoss()
  }
}
