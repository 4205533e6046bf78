/*
 * View side of a withdraw page: it supplies the balance and address rows for the list, redraws
 * after a currency change, and shows an attempt, an error or a confirmation passed on by the
 * presenter.
 */
package com.zalvenix.bermi.withdraw.mvp;

import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.mvp.MvpView;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.retrofit.schema.WithDrawAttempt;
import com.zalvenix.bermi.retrofit.schema.WithdrawConfirm;

public interface WithdrawViewContract<P extends WithdrawPresenterContract> extends MvpView<P> {
    BaseItem createAddressItem(boolean showPrompt, String address);

    BaseItem createBalanceItem(Balance balance);

    void refreshBalance();

    void showAttempt(WithDrawAttempt attempt);

    void showError(String error);

    void showConfirm(WithdrawConfirm withdrawConfirm);
}
