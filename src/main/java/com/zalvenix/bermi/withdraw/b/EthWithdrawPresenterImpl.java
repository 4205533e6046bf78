/*
 * Presenter for the ETH step that hands withdrawal attempts to an EthWithdrawInteractorImpl
 * created in its constructor.
 */
package com.zalvenix.bermi.withdraw.b;

import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.retrofit.schema.Balance;

public class EthWithdrawPresenterImpl
    extends com.zalvenix.bermi.withdraw.mvp.WithdrawPresenter<EthWithdrawRouter, EthWithdrawContract>
    implements EthWithdrawPresenter {

  EthWithdrawPresenterImpl() {
    super(new EthWithdrawInteractorImpl());
  }

  @Override public void tryWithdraw(Balance balance, String address) {
    // Without a balance there is no amount to send, so the user sees an error, the case is logged
    // and the model is not called.
    if (balance == null) {
      showError(null);
      CrashLogger.logException(new Exception("Null Balance when trying to withdraw ETH"));
      return;
    }
    model.tryWithdraw(balance, address);
  }
}
