/*
 * Presenter for the first withdrawal screen: it passes data loading to a WithdrawInteractorImpl,
 * relays the results to the view and gates the Next button. Two flags record whether the last
 * amount and the last address passed their checks. Next is enabled only when both are true, and
 * any failing check disables it. Calls made while no view is attached change nothing on screen.
 */
package com.zalvenix.bermi.withdraw.b;

import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.retrofit.schema.EthMinimumFee;

public class WithdrawPresenterImpl implements WithdrawPresenter {

  private WithdrawView view;
  private WithdrawInteractor interactor;

  /**
   * Both start false, so Next stays disabled until each check has passed once.
   */
  private boolean amountValid;
  private boolean addressValid;

  private double amount;
  private String address;

  /**
   * The interactor is attached here, so loadData can be called as soon as the presenter exists.
   */
  WithdrawPresenterImpl() {
    this.interactor = new WithdrawInteractorImpl();
    this.interactor.attach(this);
  }

  @Override public void onCreate() {

  }

  @Override public void onDestroy() {

  }

  @Override public void loadData() {
    interactor.loadBalances();
  }

  @Override public void onAddressChanged(String address) {
    // The address is stored even with no view so that getAddress still returns it, but its
    // validity is re-evaluated only when a view is attached.
    this.address = address;
    if (view == null) return;

    if (!isValidAddress(this.address)) {
      view.setConfirmDisabled(true);
      addressValid = false;
    } else {
      addressValid = true;
      if (addressValid && amountValid) {
        view.setConfirmDisabled(false);
      }
    }
  }

  @Override public String getAddress() {
    return address;
  }

  /**
   * A null address, as from an empty message value, is invalid.
   */
  private static boolean isValidAddress(String address) {
    if (address == null) return false;
    return EthAddressValidator.isValid(address);
  }

  @Override public void attachView(WithdrawView view) {
    this.view = view;
  }

  @Override public void detach() {
    view = null;
  }

  @Override public void showBalance(Balance balance, EthMinimumFee fee) {
    if (view != null) {
      view.showBalance(balance, fee);
    }
  }

  @Override public void showError(String error) {
    if (view != null) {
      view.showError(error);
    }
  }

  @Override public void onAmountChanged(double amount, double minimumUsd) {
    if (view == null) return;

    // The check is done in the default currency. With a 10 USD minimum converted to 10 and an
    // amount of 8, Next is disabled; an amount equal to the minimum passes.
    this.amount = amount;
    Currency currency = AppPreferences.getDefaultCurrency();
    double minimum = Currency.US_DOLLAR.convertTo(currency, minimumUsd);
    if (minimum > this.amount) {
      view.setConfirmDisabled(true);
      amountValid = false;
    } else {
      amountValid = true;
      if (addressValid && amountValid) {
        view.setConfirmDisabled(false);
      }
    }
  }

  @Override public void onCurrencySelected(Currency currency) {
    if (view != null) {
      // Persisted before refreshBalance so the label reads the new default currency. With no view,
      // the choice is not saved.
      AppPreferences.setDefaultCurrency(currency);
      view.refreshBalance();
    }
  }
}
