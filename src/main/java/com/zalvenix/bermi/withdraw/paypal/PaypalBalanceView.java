/*
 * View contract for the PayPal balance screen, pairing its contract with PaypalBalancePresenter
 * and adding a way to show a balance.
 */
package com.zalvenix.bermi.withdraw.paypal;

import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.withdraw.mvp.WithdrawPresenterContract;

interface PaypalBalanceView extends
    WithdrawPresenterContract<PaypalBalanceContract,PaypalBalancePresenter> {
  void showBalance(Balance balance);
}
