package com.zalvenix.bermi.mvp;

import android.os.Bundle;
import android.view.View;

import com.zalvenix.bermi.common.BaseFragment;
import com.zalvenix.bermi.common.FragmentCallbacks;

/**
 * BaseFragment with a presenter and a typed host, parentListener (L). The presenter is created in
 * onCreate, attached once the views are set up and detached with them; it is null before onCreate
 * and after onDestroy. onRefresh is public so a host can refresh the page.
 */
public abstract class MvpPageFragment<P extends Presenter, L extends FragmentCallbacks>
        extends BaseFragment<L> implements MvpView<P> {

    public P presenter;

    public abstract P createPresenter();

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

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
