/*
 * Declares a view contract that extends AmountPresenter and adds one callback receiving a balance
 * together with PayPal account info.
 */
package com.zalvenix.bermi.withdraw.paypal;

import com.zalvenix.bermi.retrofit.baseresponse.PaypalInfoResponse;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.withdraw.amount.AmountPresenter;

interface PaypalLoginView extends AmountPresenter<PaypalWithdrawView, PaypalLoginPresenter> {
    void showPaypalInfo(Balance balance, PaypalInfoResponse paypalInfo);
}
