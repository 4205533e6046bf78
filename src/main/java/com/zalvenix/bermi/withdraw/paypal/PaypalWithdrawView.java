/*
 * View contract for the PayPal withdraw page. It adds login navigation and the display of a
 * balance with PayPal info to the amount view calls.
 */
package com.zalvenix.bermi.withdraw.paypal;

import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.retrofit.schema.PaypalInfo;
import com.zalvenix.bermi.withdraw.amount.AmountView;

interface PaypalWithdrawView extends AmountView<PaypalLoginView> {
  void openPaypalLogin(Balance balance);

  void showBalance(Balance balance, PaypalInfo paypalInfo, boolean reloadData);
}
