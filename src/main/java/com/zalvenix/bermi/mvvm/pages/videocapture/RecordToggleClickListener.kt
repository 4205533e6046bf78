/*
 * Click handler that passes the camera's recording state to setFrontCamera, or false when there is
 * no camera.
 */
package com.zalvenix.bermi.mvvm.pages.videocapture

import android.view.View

internal class RecordToggleClickListener(private val fragment: VideoCaptureFragment) : View.OnClickListener{
  override fun onClick(v: View?) {
    fragment.viewModel.setFrontCamera(fragment.camera?.isRecording ?: false)
  }
}
