package com.zalvenix.bermi.mvvm.pages.videocapture

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Zero-argument bound reference to onVideoRecorderStarted. Name, owner and signature identify it
 * for reflection and equality, so they must match that method.
 */
internal class VideoRecorderStartedReference(receiver: VideoCaptureViewModel): FunctionReference(0, receiver), () -> Unit {
  override fun getName() : String {
    return "onVideoRecorderStarted"
  }

  override fun getOwner(): KDeclarationContainer {
    return Reflection.getOrCreateKotlinClass(VideoCaptureViewModel::class.java)
  }

  override fun getSignature(): String {
    return "onVideoRecorderStarted()V"
  }

  override fun invoke() {
    (receiver as VideoCaptureViewModel).onVideoRecorderStarted()
  }
}
