/*
 * View contract for the amount screen: showing errors, enabling or disabling the confirm button,
 * and redrawing the balance.
 */
package com.zalvenix.bermi.withdraw.amount;

import com.zalvenix.bermi.mvp.MvpView;

public interface AmountView<P extends AmountPresenter> extends MvpView<P> {
  void showError(String message);
  void setConfirmDisabled(boolean disabled);
  void refreshBalance();
}
