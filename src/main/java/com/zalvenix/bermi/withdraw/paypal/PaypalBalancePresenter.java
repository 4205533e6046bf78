/*
 * Presenter contract for the PayPal balance screen, adding a call that loads a given balance.
 */
package com.zalvenix.bermi.withdraw.paypal;

import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.withdraw.mvp.WithdrawAttemptView;

interface PaypalBalancePresenter extends WithdrawAttemptView<PaypalBalanceView> {
  void loadBalance(Balance balance);
}
