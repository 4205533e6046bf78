/*
 * Gives custom-view presenters the repository, resources, tracker and schedulers they use, and
 * keeps the attached view in a nullable field that only this class can set. Subclasses add their
 * subscriptions to one CompositeDisposable.
 */
package com.zalvenix.bermi.mvvm.common.views.mvp

import com.zalvenix.bermi.base.resource.ResourceProvider
import com.zalvenix.bermi.mvvm.model.IRepository
import com.zalvenix.bermi.mvvm.viewmodel.analytics.EventTracker
import com.zalvenix.bermi.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter of a custom view: holds the view while attached and drops its subscriptions on detach.
 */
abstract class BasePresenter<V : MvpView>(
    protected val repository: IRepository,
    protected val resource: ResourceProvider,
    protected val eventTracker: EventTracker,
    protected val schedulerProvider: SchedulerProvider
) : MvpPresenter<V> {

    protected val compositeDisposable = CompositeDisposable()

    protected var view: V? = null
        private set

    override fun attachView(view: V) {
        this.view = view
    }

    override fun detachView() {
        view = null
        // clear disposes the held subscriptions but leaves the container usable, so a later
        // attachView can add new ones.
        compositeDisposable.clear()
    }
}
