package com.zalvenix.bermi.mvp;

/**
 * Presenter of an MVP screen. The screen creates it, calls onCreate, attaches itself with
 * attachView once its views exist, detaches when they are gone and calls onDestroy last. M is the
 * model side, which the presenter attaches itself to.
 */
public interface Presenter<V extends MvpView, M extends Attachable> {

    void attachView(V view);

    /**
     * Drops the view; results that arrive afterwards are not shown.
     */
    void detach();

    void onCreate();

    void onDestroy();
}
