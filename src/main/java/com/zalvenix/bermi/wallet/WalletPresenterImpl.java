/*
 * Wallet presenter that creates and attaches its own BalanceModel in the constructor. It keeps a
 * single Balance instance that the view is given once and that later fetches update in place.
 */
package com.zalvenix.bermi.wallet;

import com.zalvenix.bermi.common.cache.PreferenceStore;
import com.zalvenix.bermi.retrofit.schema.Balance;

public class WalletPresenterImpl implements WalletPresenter {
  private WalletView walletView;
  private WalletView2 model;
  /**
   * Holds the object the view's cards are bound to, so that later copies into it can be shown with
   * a plain refresh.
   */
  private Balance cachedBalance;

  WalletPresenterImpl() {
    model = new BalanceModel();
    model.attach(this);
  }

  @Override public void onCreate() {

  }

  @Override public void logEvent() {
    PreferenceStore.setRateDialogDisplayed(true);
  }

  /**
   * On the first call it shows an empty placeholder Balance (the cells display "--") before
   * fetching. This requires attachView to have run, because walletView is used without a check.
   */
  @Override public void loadBalance() {
    if (cachedBalance == null) {
      cachedBalance = new Balance();
      walletView.showBalance(cachedBalance);
    }
    model.refresh();
  }

  @Override public void attachView(WalletView view) {
    walletView = view;
  }

  @Override public void onDestroy() {

  }

  @Override public void detach() {
    walletView = null;
  }

  @Override public void showBalance(Balance balance) {
    // Results that arrive after detach are dropped.
    if (walletView == null) {
      return;
    }
    if (cachedBalance == null) {
      cachedBalance = balance;
      walletView.showBalance(cachedBalance);
    } else {
      // Mutating the shared instance is enough here, because the cards already hold it and only
      // need a redraw.
      cachedBalance.copyFrom(balance);
      walletView.refresh();
    }
  }

  @Override public void showError(String message) {
    if (walletView == null) {
      return;
    }
    walletView.showError(message);
  }
}
