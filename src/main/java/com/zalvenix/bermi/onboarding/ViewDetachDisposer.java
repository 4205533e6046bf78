package com.zalvenix.bermi.onboarding;

import android.view.View;

import io.reactivex.disposables.Disposable;

/**
 * Calls dispose() on the held value each time the view detaches. Attaching again does nothing.
 */
final class ViewDetachDisposer implements View.OnAttachStateChangeListener {
    final Disposable disposable;

    ViewDetachDisposer(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        disposable.dispose();
    }
}
