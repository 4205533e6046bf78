/*
 * Presenter contract that observes ProcessingFile updates through RxJava and takes raw touch
 * events. It is bound to a ProcessingView with attachView before start is called.
 */
package com.zalvenix.bermi.mvvm.pages.mediaprocessing

import com.zalvenix.bermi.mvvm.model.schema.ProcessingFile

import io.reactivex.Observer

interface ProcessingPresenter : Observer<ProcessingFile> {

    fun onTouchDown(x: Float, y: Float, rawX: Float, rawY: Float): Boolean

    fun onTouchUp(x: Float, y: Float, rawX: Float, rawY: Float): Boolean

    fun onTouchMove(x: Float, y: Float, rawX: Float, rawY: Float): Boolean

    fun attachView(view: ProcessingView)

    fun onDestroy()

    fun start()
}
