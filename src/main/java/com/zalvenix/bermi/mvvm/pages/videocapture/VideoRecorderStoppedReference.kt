package com.zalvenix.bermi.mvvm.pages.videocapture

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Zero-argument bound reference to onVideoRecorderStopped. Name, owner and signature must match
 * that method, since they identify the reference.
 */
internal class VideoRecorderStoppedReference(receiver: VideoCaptureViewModel) : FunctionReference(0, receiver), () -> Unit {
  override fun invoke() {
    (receiver as VideoCaptureViewModel).onVideoRecorderStopped()
  }

  override fun getName() : String {
    return "onVideoRecorderStopped"
  }

  override fun getOwner(): KDeclarationContainer {
    return Reflection.getOrCreateKotlinClass(VideoCaptureViewModel::class.java)
  }

  override fun getSignature(): String {
    return "onVideoRecorderStopped()V"
  }
}
