package com.zalvenix.bermi.mvvm.common.views.mvp

/**
 * A presenter that talks to its view only between [attachView] and [detachView].
 */
interface MvpPresenter<V : MvpView> {

    fun attachView(view: V)

    fun detachView()
}
