/*
 * Presenter for a withdraw page: it takes currency choices and confirm requests from the view, and
 * its show methods pass attempts, confirmations and errors to the view.
 */
package com.zalvenix.bermi.withdraw.mvp;

import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.mvp.Attachable;
import com.zalvenix.bermi.mvp.MvpView;
import com.zalvenix.bermi.mvp.Presenter;
import com.zalvenix.bermi.retrofit.schema.WithDrawAttempt;
import com.zalvenix.bermi.retrofit.schema.WithdrawConfirm;

public interface WithdrawPresenterContract<V extends MvpView, M extends Attachable> extends Presenter<V, M> {
    void onCurrencySelected(Currency currency);

    void showAttempt(WithDrawAttempt attempt);

    void showConfirm(WithdrawConfirm withdrawConfirm);

    void showError(String error);

    void confirmWithdraw(WithDrawAttempt withdraw);
}
