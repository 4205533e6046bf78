/*
 * Contract for the PayPal balance screen's view, specialised to PaypalBalanceView.
 */
package com.zalvenix.bermi.withdraw.paypal;

import com.zalvenix.bermi.withdraw.mvp.WithdrawViewContract;

interface PaypalBalanceContract extends WithdrawViewContract<PaypalBalanceView> {
}
