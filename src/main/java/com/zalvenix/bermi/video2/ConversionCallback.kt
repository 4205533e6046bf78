/*
 * Receives conversion events; start, finish and progress default to doing nothing.
 */
package com.zalvenix.bermi.video2

import java.io.File

interface ConversionCallback {
  fun onStart() {}
  fun onFinish() {}
  fun onSuccess(result: File)
  fun onProgress(progress: Int) {}
  fun onFailure(error: Throwable)
  fun onNotAvailable(error: Throwable)
}
