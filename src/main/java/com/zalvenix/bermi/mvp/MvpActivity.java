package com.zalvenix.bermi.mvp;

import android.os.Bundle;

import com.zalvenix.bermi.common.BaseActivity;

/**
 * BaseActivity with a presenter. The presenter is created after the views are set up, attached
 * right away and detached in onDestroy; it is null before onCreate and after onDestroy.
 */
public abstract class MvpActivity<P extends Presenter> extends BaseActivity implements MvpView<P> {

    protected P presenter;

    public abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.onCreate();
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        presenter.detach();
        presenter.onDestroy();
        presenter = null;
        super.onDestroy();
    }
}
