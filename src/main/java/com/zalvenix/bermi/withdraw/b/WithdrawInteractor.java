/*
 * Model contract for the first screen: it loads balances and is attached to its presenter.
 */
package com.zalvenix.bermi.withdraw.b;

import com.zalvenix.bermi.withdraw.amount.AmountAttachable;

public interface WithdrawInteractor extends AmountAttachable<WithdrawPresenter> {
  void loadBalances();
}
