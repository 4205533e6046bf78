/*
 * Calls toggleRecording on the fragment's view model, whichever view was clicked.
 */
package com.zalvenix.bermi.mvvm.pages.videocapture

import android.view.View

internal class ViewModelClickListener(private val fragment: VideoCaptureFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.viewModel.toggleRecording()
    }
}
