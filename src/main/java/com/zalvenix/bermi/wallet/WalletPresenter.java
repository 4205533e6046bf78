/*
 * Presenter contract for the wallet screen, linking a WalletView display to a WalletView2 model.
 * loadBalance starts a fetch, and showBalance and showError receive its outcome.
 */
package com.zalvenix.bermi.wallet;

import com.zalvenix.bermi.mvp.Presenter;
import com.zalvenix.bermi.retrofit.schema.Balance;

public interface WalletPresenter extends Presenter<WalletView, WalletView2> {
  void loadBalance();

  void showBalance(Balance balance);
  void showError(String message);
  void logEvent();
}
