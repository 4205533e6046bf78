package com.zalvenix.bermi.mvvm.pages.videocapture

import com.zalvenix.bermi.mvvm.pages.video.capture.VideoCaptureViewModel
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Zero-argument bound reference to onCaptureEnded. Name, owner and signature must match
 * that method, since they identify the reference.
 */
internal class VideoRecorderStoppedReference(private val receiver: VideoCaptureViewModel) : () -> Unit {
  override fun invoke() {
    (receiver as VideoCaptureViewModel).onCaptureEnded()
  }

  fun getName() : String {
    return "onCaptureEnded"
  }

  fun getOwner(): KDeclarationContainer {
    return Reflection.getOrCreateKotlinClass(VideoCaptureViewModel::class.java)
  }

  fun getSignature(): String {
    return "onCaptureEnded()V"
  }
}
