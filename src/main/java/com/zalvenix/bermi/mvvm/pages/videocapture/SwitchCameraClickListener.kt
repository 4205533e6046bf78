/*
 * Click handler that asks the fragment's view model to switch cameras.
 */
package com.zalvenix.bermi.mvvm.pages.videocapture

import android.view.View

internal class SwitchCameraClickListener(private val fragment: VideoCaptureFragment) : View.OnClickListener {
  override fun onClick(v: View?) {
    fragment.viewModel.switchCamera()
  }
}
