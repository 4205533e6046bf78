/*
 * Click handler that forwards a close request to the fragment's view model.
 */
package com.zalvenix.bermi.mvvm.pages.videocapture

import android.view.View

internal class StopRecordingClickListener(private val fragment: VideoCaptureFragment) : View.OnClickListener {
  override fun onClick(v: View?) {
    fragment.viewModel.onCloseRequested()
  }
}
