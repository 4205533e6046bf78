package com.zalvenix.bermi.mvp;

import android.os.Bundle;
import android.view.View;

import com.zalvenix.bermi.common.BaseBottomSheetFragment;

/**
 * Bottom sheet dialog with an adapter and a presenter. The presenter is created in onCreate,
 * attached once initViews and initData have run and detached with the views; it is null before
 * onCreate and after onDestroy.
 */
public abstract class MvpFragment<P extends Presenter> extends BaseBottomSheetFragment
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
