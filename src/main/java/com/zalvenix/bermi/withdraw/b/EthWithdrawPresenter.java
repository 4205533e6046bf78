/*
 * Presenter contract for the ETH step, adding tryWithdraw so the fragment can start an attempt.
 */
package com.zalvenix.bermi.withdraw.b;

import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.withdraw.mvp.WithdrawPresenterContract;

interface EthWithdrawPresenter
    extends WithdrawPresenterContract<EthWithdrawRouter, EthWithdrawContract> {

  void tryWithdraw(Balance balance, String address);
}
