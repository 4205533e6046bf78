/*
 * Operations the presenter drives on the window: percentage progress, errors, a preview file and
 * pixel position.
 */
package com.zalvenix.bermi.mvvm.pages.mediaprocessing

import java.io.File

interface ProcessingView {

    fun setProgress(progress: Int)

    fun showError(message: String)

    fun showPreview(file: File)

    fun showWindow(x: Int, y: Int)

    fun updatePosition(x: Int, y: Int)
}
