/*
 * Presenter contract for the first withdrawal screen, adding balance display and the entered
 * address. getAddress returns the address as last given to onAddressChanged.
 */
package com.zalvenix.bermi.withdraw.b;

import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.retrofit.schema.EthMinimumFee;
import com.zalvenix.bermi.withdraw.amount.AmountPresenter;

public interface WithdrawPresenter
    extends AmountPresenter<WithdrawView, WithdrawInteractor> {
  void showBalance(Balance balance, EthMinimumFee minimumFee);

  void onAddressChanged(String address);

  String getAddress();
}
