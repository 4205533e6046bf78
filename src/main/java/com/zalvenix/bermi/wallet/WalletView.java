/*
 * Display contract driven by the wallet presenter: showBalance builds the account grid, refresh
 * redraws it after the cached balance changes, and showError reports failures.
 */
package com.zalvenix.bermi.wallet;

import com.zalvenix.bermi.mvp.MvpView;
import com.zalvenix.bermi.retrofit.schema.Balance;

public interface WalletView extends MvpView<WalletPresenter> {
  void refresh();
  void showBalance(Balance balance);
  void showError(String msgTxt);
}
