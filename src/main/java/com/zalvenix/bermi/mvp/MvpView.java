package com.zalvenix.bermi.mvp;

/**
 * View side of an MVP screen, driven by its presenter P.
 */
public interface MvpView<P extends Presenter> {
}
