/*
 * Click handler that asks the fragment's view model to toggle the flash.
 */
package com.zalvenix.bermi.mvvm.pages.videocapture

import android.view.View

internal class FlashClickListener(private val fragment: VideoCaptureFragment) : View.OnClickListener {

  override fun onClick(v: View?) {
    fragment.viewModel.toggleFlash()
  }
}
