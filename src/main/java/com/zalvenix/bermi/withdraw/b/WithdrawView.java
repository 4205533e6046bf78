/*
 * View contract for the first screen, adding showBalance to receive the loaded balance and minimum
 * fee.
 */
package com.zalvenix.bermi.withdraw.b;

import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.retrofit.schema.EthMinimumFee;
import com.zalvenix.bermi.withdraw.amount.AmountView;

public interface WithdrawView extends AmountView<WithdrawPresenter> {
  void showBalance(Balance balance, EthMinimumFee minimumFee);
}
