/*
 * Presenter for the PayPal withdraw page. It creates and attaches its own PaypalDataLoader and
 * routes loaded data and errors to the attached PaypalWithdrawView. It also decides from the
 * entered amount and the minimum whether Next is enabled. Every view call is skipped while no view
 * is attached.
 */
package com.zalvenix.bermi.withdraw.paypal;

import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.retrofit.baseresponse.PaypalInfoResponse;
import com.zalvenix.bermi.retrofit.schema.Balance;

public class PaypalWithdrawPresenter implements PaypalLoginView {

  private PaypalWithdrawView view;
  private PaypalLoginPresenter model;
  private double withdrawAmount;
  private boolean canWithdraw;

  PaypalWithdrawPresenter() {
    model = new PaypalDataLoader();
    model.attach(this);
  }

  @Override
  public void onCreate() {

  }

  @Override
  public void onDestroy() {

  }

  @Override
  public void loadData() {
    model.confirm();
  }

  @Override
  public void attachView(PaypalWithdrawView view) {
    this.view = view;
  }

  @Override
  public void detach() {
    view = null;
  }

  @Override
  public void showPaypalInfo(Balance balance, PaypalInfoResponse response) {

    if (view != null){
      // With no linked PayPal account, the user is sent to log in, and the balance is passed along
      // to be cached.
      if (response.paypalInfo != null){
        view.showBalance(balance, response.paypalInfo, false);
      } else {
        view.openPaypalLogin(balance);
      }
    }

  }

  @Override
  public void showError(String message) {
    if (view != null){
      view.showError(message);
    }
  }

  @Override
  public void onAmountChanged(double amount, double minAmount) {
    if (view == null) {
      return;
    }

    withdrawAmount = amount;

    Currency defaultCurrency = AppPreferences.getDefaultCurrency();
    //convert currency
    double minAmountCurrency = Currency.US_DOLLAR.convertTo(defaultCurrency, minAmount);
    if (minAmountCurrency > withdrawAmount || withdrawAmount <= 0.0) {
      view.setConfirmDisabled(true);
      canWithdraw = false;
    } else {
      canWithdraw = true;
    }

    if (canWithdraw) {
      view.setConfirmDisabled(false);
    }

  }

  @Override
  public void onCurrencySelected(Currency c) {
    if (view == null) {
      return;
    }

    // Stored first so that refreshBalance formats with the new currency.
    AppPreferences.setDefaultCurrency(c);
    view.refreshBalance();

  }
}
