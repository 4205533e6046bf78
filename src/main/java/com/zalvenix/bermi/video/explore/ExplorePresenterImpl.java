/*
 * Explore presenter that creates its model and attaches itself to it on construction, holding the
 * view only between attachView and detach; its create and destroy hooks do nothing.
 */
package com.zalvenix.bermi.video.explore;

public class ExplorePresenterImpl implements ExplorePresenter  {
    private ExploreModel model;

    private ExploreView view;

    ExplorePresenterImpl() {
        this.model = new ExploreModelImpl();
        this.model.attach(this);
    }

    @Override
    public void attachView(ExploreView view) {
        this.view = view;
    }

    @Override
    public void detach() {
        this.view = null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }


}
