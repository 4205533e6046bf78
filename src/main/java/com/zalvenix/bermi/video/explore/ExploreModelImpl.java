package com.zalvenix.bermi.video.explore;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;

import d.b.b.a_2;

/**
 * Only the presenter back-reference is set, by ExplorePresenterImpl's constructor.
 */
public class ExploreModelImpl implements ExploreModel {
    private final a_2 disposables;
    private final BermiServiceApi service;

    private ExplorePresenter presenter;

    ExploreModelImpl() {
        disposables = new a_2();
        service = BermiApplication.getInstance().getServiceApi();
    }

    @Override
    public void attach(ExplorePresenter presenter) {
        this.presenter = presenter;
    }
}
