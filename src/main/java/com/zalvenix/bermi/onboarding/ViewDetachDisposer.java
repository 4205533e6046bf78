package com.zalvenix.bermi.onboarding;

import android.view.View;

import d.b.b.b_2;

/**
 * Calls a() on the held value each time the view detaches. Attaching again does nothing.
 */
final class ViewDetachDisposer implements View.OnAttachStateChangeListener {
    final b_2 disposable;

    ViewDetachDisposer(b_2 disposable) {
        this.disposable = disposable;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        disposable.a();
    }
}
