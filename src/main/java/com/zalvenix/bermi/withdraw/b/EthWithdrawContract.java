/*
 * Contract for the ETH attempt model, which EthWithdrawPresenterImpl calls to start a withdrawal
 * with a balance and address.
 */
package com.zalvenix.bermi.withdraw.b;

import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.withdraw.mvp.WithdrawAttemptView;

interface EthWithdrawContract extends WithdrawAttemptView<EthWithdrawPresenter> {
  void tryWithdraw(Balance balance, String address);
}
