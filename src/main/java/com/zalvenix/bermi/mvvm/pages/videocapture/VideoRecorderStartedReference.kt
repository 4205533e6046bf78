package com.zalvenix.bermi.mvvm.pages.videocapture

import com.zalvenix.bermi.mvvm.pages.video.capture.VideoCaptureViewModel
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Zero-argument bound reference to onCaptureStarted. Name, owner and signature identify it
 * for reflection and equality, so they must match that method.
 */
internal class VideoRecorderStartedReference(private val receiver: VideoCaptureViewModel) : () -> Unit {
  fun getName() : String {
    return "onCaptureStarted"
  }

  fun getOwner(): KDeclarationContainer {
    return Reflection.getOrCreateKotlinClass(VideoCaptureViewModel::class.java)
  }

  fun getSignature(): String {
    return "onCaptureStarted()V"
  }

  override fun invoke() {
    (receiver as VideoCaptureViewModel).onCaptureStarted()
  }
}
