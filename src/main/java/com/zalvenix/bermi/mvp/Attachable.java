package com.zalvenix.bermi.mvp;

/**
 * Model side of an MVP screen. It reports its results to the presenter given to attach.
 */
public interface Attachable<P extends Presenter> {

    void attach(P presenter);

    /**
     * Releases what the model holds for its presenter. Nothing by default.
     */
    default void detach() {
    }
}
