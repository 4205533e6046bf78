/*
 * Base for withdraw models that carry out the attempt calls. It keeps the presenter passed to
 * attach, a CompositeDisposable for subscriptions and the app's service API, which subclasses use
 * to confirm a withdraw.
 */
package com.zalvenix.bermi.withdraw.mvp;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;
import com.zalvenix.bermi.withdraw.b.EthWithdrawInteractorImpl;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseWithdrawAttemptPresenter<P extends WithdrawPresenterContract> implements WithdrawAttemptView<P> {
    /**
     * The log tag is taken from EthWithdrawInteractorImpl's name and shared by all subclasses.
     */
    protected static final String TAG = EthWithdrawInteractorImpl.class.getSimpleName();
    protected WithdrawPresenterContract viewModel;
    protected final CompositeDisposable adapter = new CompositeDisposable();
    protected final BermiServiceApi serviceApi = BermiApplication.getInstance().getServiceApi();

    @Override
    public void attach(WithdrawPresenterContract viewModel) {
        this.viewModel = viewModel;
    }
}
