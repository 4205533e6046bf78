package com.zalvenix.bermi.mvp;

import android.os.Bundle;
import android.view.View;

import com.zalvenix.bermi.common.BaseFragment;
import com.zalvenix.bermi.common.FragmentCallbacks;

/**
 * BaseFragment with a presenter. The presenter is created in onCreate, attached once the views
 * are set up and detached with them; it is null before onCreate and after onDestroy.
 */
public abstract class MvpBasicFragment<P extends Presenter> extends BaseFragment<FragmentCallbacks>
        implements MvpView<P> {

    protected P presenter;

    public abstract P createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.onCreate();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);
    }

    @Override
    public void onDestroyView() {
        presenter.detach();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy();
        presenter = null;
        super.onDestroy();
    }
}
