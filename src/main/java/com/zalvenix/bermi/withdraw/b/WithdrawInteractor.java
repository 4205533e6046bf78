package com.zalvenix.bermi.withdraw.b;

import com.zalvenix.bermi.withdraw.amount.MvpInteractor;

public interface WithdrawInteractor extends MvpInteractor<WithdrawPresenter> {
  /**
   * Reports to the attached presenter through showBalance or showError.
   */
  void loadBalances();
}
