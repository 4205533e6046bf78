/*
 * Presenter contract for the amount screen: loading data, showing errors, checking an amount
 * against a minimum, and reacting to a new currency.
 */
package com.zalvenix.bermi.withdraw.amount;

import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.mvp.Attachable;
import com.zalvenix.bermi.mvp.MvpView;
import com.zalvenix.bermi.mvp.Presenter;

public interface AmountPresenter<V extends MvpView,M extends Attachable> extends Presenter<V,M> {
  void loadData();
  void showError(String errorMessage);
  void onAmountChanged(double amount, double minAmount);
  void onCurrencySelected(Currency c);
}
