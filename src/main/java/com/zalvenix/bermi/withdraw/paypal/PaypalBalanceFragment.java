/*
 * Second step of the PayPal withdraw flow, built on WithdrawFragment with PayPal mode switched on.
 * It reuses the balance held in the shared view model and shows it through the presenter once the
 * activity exists. It also supplies the balance item, address item and presenter types that the
 * base fragment asks for.
 */
package com.zalvenix.bermi.withdraw.paypal;

import android.os.Bundle;

import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.withdraw.mvp.EthBalanceItem;
import com.zalvenix.bermi.withdraw.mvp.WithdrawFragment;

public class PaypalBalanceFragment extends WithdrawFragment<PaypalBalanceView>
    implements PaypalBalanceContract {

  public static PaypalBalanceFragment newInstance() {
    return new PaypalBalanceFragment();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    //data not loaded
    if (viewModel.getBalanceData().getValue() == null) {
      return;
    }
    presenter.showBalance(viewModel.getBalanceData().getValue());
  }

  @Override
  public BaseItem createBalanceItem(Balance balance) {
    // The balance item is EthBalanceItem, created with true as its flag.
    return new EthBalanceItem(balance, true);
  }

  @Override
  public EthAddressViewModel createAddressItem(boolean enabled,String error) {
    return new EthAddressViewModel(enabled, error);
  }

  @Override
  public PaypalWithdrawView2 createPresenter() {
    return new PaypalWithdrawView2();
  }

  @Override
  public boolean isPaypalMode() {
    return true;
  }

}
