/*
 * A WithdrawPresenter subclass tied to a new PaypalWithdrawPresenter2 that passes each balance it
 * is asked to show to that presenter's loadBalance.
 */
package com.zalvenix.bermi.withdraw.paypal;

import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.withdraw.mvp.WithdrawPresenter;

public class PaypalWithdrawView2 extends WithdrawPresenter<PaypalBalanceContract, PaypalBalancePresenter> implements PaypalBalanceView {
    PaypalWithdrawView2() {
        super(new PaypalWithdrawPresenter2());
    }

    @Override
    public void showBalance(Balance balance) {
        model.loadBalance(balance);
    }
}
