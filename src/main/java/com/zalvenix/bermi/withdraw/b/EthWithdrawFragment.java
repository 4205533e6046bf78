/*
 * Second withdrawal screen, which asks its presenter to start an ETH withdrawal attempt with the
 * stored balance and address as soon as its activity exists. It supplies the presenter and the
 * balance and address items, and answers false to isPaypalMode.
 */
package com.zalvenix.bermi.withdraw.b;

import android.os.Bundle;

import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.withdraw.mvp.EthAddressItem;
import com.zalvenix.bermi.withdraw.mvp.EthBalanceItem;

public class EthWithdrawFragment extends com.zalvenix.bermi.withdraw.mvp.WithdrawFragment<EthWithdrawPresenter>
    implements EthWithdrawRouter {

  public static EthWithdrawFragment newInstance() {
    return new EthWithdrawFragment();
  }

  @Override public EthWithdrawPresenterImpl createPresenter() {
    return new EthWithdrawPresenterImpl();
  }

  @Override public boolean isPaypalMode() {
    return false;
  }

  @Override public BaseItem createBalanceItem(Balance balance) {
    return new EthBalanceItem(balance, false);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The message value carries the address that WithdrawFragment stores before showing this
    // fragment. A null balance is caught by EthWithdrawPresenterImpl, which shows an error instead
    // of calling the model.
    presenter.tryWithdraw(viewModel.getBalanceData().getValue(), viewModel.getMessageData().getValue());
  }

  @Override public EthAddressItem createAddressItem(boolean isPaypalMode, String address) {
    return new EthAddressItem(isPaypalMode, address);
  }
}
