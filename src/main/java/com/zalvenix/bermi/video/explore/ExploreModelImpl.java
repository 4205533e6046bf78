/*
 * Explore screen model. On construction it creates an empty disposable container and takes the
 * shared service API from the application instance. It keeps whatever presenter is passed to
 * attach.
 */
package com.zalvenix.bermi.video.explore;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;

import io.reactivex.disposables.CompositeDisposable;

public class ExploreModelImpl implements ExploreModel {
    private final CompositeDisposable disposables;
    private final BermiServiceApi service;

    private ExplorePresenter presenter;

    ExploreModelImpl() {
        disposables = new CompositeDisposable();
        service = BermiApplication.getInstance().getServiceApi();
    }

    @Override
    public void attach(ExplorePresenter presenter) {
        this.presenter = presenter;
    }
}
