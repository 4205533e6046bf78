/*
 * Base presenter that passes confirm requests to its model and passes attempts, confirmations and
 * errors to the view. The constructor attaches it to the model. The view is held between
 * attachView and detach, and results that arrive while no view is attached are dropped. A currency
 * choice is saved and the balance refreshed only while a view is attached.
 */
package com.zalvenix.bermi.withdraw.mvp;

import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.retrofit.schema.WithDrawAttempt;
import com.zalvenix.bermi.retrofit.schema.WithdrawConfirm;

public abstract class WithdrawPresenter<V extends WithdrawViewContract, M extends WithdrawAttemptView> implements WithdrawPresenterContract<V, M> {
    protected M model;
    private V view;

    public WithdrawPresenter(M model) {
        this.model = model;
        // From construction on, the model holds this presenter as its callback target.
        this.model.attach(this);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void confirmWithdraw(WithDrawAttempt attempt) {
        model.confirmWithdraw(attempt);
    }

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detach() {
        this.view = null;
    }

    @Override
    public void onCurrencySelected(Currency currency) {
        if (view != null) {
            AppPreferences.setDefaultCurrency(currency);
            view.refreshBalance();
        }

    }

    @Override
    public void showError(String error) {
        if (view == null) {
            return;
        }
        view.showError(error);
    }

    @Override
    public void showAttempt(WithDrawAttempt attempt) {
        if (view == null) {
            return;
        }
        view.showAttempt(attempt);
    }

    @Override
    public void showConfirm(WithdrawConfirm confirm) {
        if (view == null) {
            return;
        }
        view.showConfirm(confirm);
    }
}
