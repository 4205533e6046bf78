/*
 * Model side of the wallet screen. refresh asks BalanceFetcher for the balance and forwards either
 * the result or an extracted error message to the presenter registered through attach.
 */
package com.zalvenix.bermi.wallet;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common.util.BalanceFetcher;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;

import io.reactivex.disposables.CompositeDisposable;

public class BalanceModel implements WalletView2 {
  private final CompositeDisposable disposables = new CompositeDisposable();
  private final BermiServiceApi serviceApi;
  /**
   * Set by attach; refresh dereferences it in both callbacks, so attach must run before the first
   * refresh.
   */
  private WalletPresenter presenter;

  BalanceModel() {
    serviceApi = BermiApplication.getInstance().getServiceApi();
  }

  @Override public void refresh() {
    BalanceFetcher.fetchBalance(
        balance -> {
          presenter.showBalance(balance);
        },
        error -> {
          presenter.showError(CommonUtils.extractErrorMessage(error));
        });
  }

  @Override public void attach(WalletPresenter presenter) {
    this.presenter = presenter;
  }
}
