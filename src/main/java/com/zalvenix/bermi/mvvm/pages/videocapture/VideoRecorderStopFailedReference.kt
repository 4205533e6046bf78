package com.zalvenix.bermi.mvvm.pages.videocapture

import com.zalvenix.bermi.mvvm.pages.video.capture.VideoCaptureViewModel
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Arity 1 matches the single Throwable argument. The name, owner and JVM descriptor signature must
 * all match onRecordingError on the view model.
 */
internal class VideoRecorderStopFailedReference(private val receiver: VideoCaptureViewModel) : (Throwable) -> Unit {
  override fun invoke(throwable: Throwable) {
    this.onRecorderStopFailed(throwable)
  }

  fun onRecorderStopFailed(throwable: Throwable) {
    (receiver as VideoCaptureViewModel).onRecordingError(throwable)
  }

  fun getName() : String {
    return "onRecordingError"
  }

  fun getOwner(): KDeclarationContainer {
    return Reflection.getOrCreateKotlinClass(VideoCaptureViewModel::class.java)
  }

  fun getSignature(): String {
    return "onRecordingError(Ljava/lang/Throwable;)V"
  }
}
