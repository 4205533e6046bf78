package com.zalvenix.bermi.mvvm.common.views.mvp

/**
 * A view driven by an [MvpPresenter].
 */
interface MvpView
