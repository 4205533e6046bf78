/*
 * Turns each edit of the withdraw amount field into a number in the user's default currency and
 * caps it at the available balance. It then shows the ether equivalent, stores the amount on the
 * balance in US dollars and reports it to the item's listener.
 */
package com.zalvenix.bermi.withdraw.amount;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.withdraw.AmountFormatter;

import java.text.NumberFormat;

class AmountTextWatcher implements TextWatcher {

  final BalanceItem item;
  final BalanceItem.BalanceViewHolder holder;

  AmountTextWatcher(BalanceItem item, BalanceItem.BalanceViewHolder holder) {
    this.item = item;
    this.holder = holder;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {

    Currency defaultCurrency = AppPreferences.getDefaultCurrency();
    // The available balance is the balance's USD value converted into the default currency.
    double available = Currency.US_DOLLAR.convertTo(defaultCurrency, item.data.usd.doubleValue());

    String text = s == null ? null : s.toString();

    // Empty text or a lone decimal point counts as zero, so a field being cleared or just started
    // never fails to parse.
    if (text == null || text.length() == 0 || text.equals(".")) {
      text = "0";
    }

    double value;

    try {
      value = Double.parseDouble(text);
    } catch (Exception e) {
      // Falls back to the default locale's number format, for example one with a comma decimal
      // separator. Anything still unparseable counts as 0.
      try {
        value = NumberFormat.getInstance().parse(text).doubleValue();
      } catch (Exception ex) {
        value = 0;
      }
    }

    if (value > available) {
      value = available;
      // Rewriting the field re-enters this method with the capped text.
      holder.withdrawAmountInput.setText(AmountFormatter.formatAmount(available));
    }

    holder.ethAmountView.setText(AmountFormatter.formatEth(
        defaultCurrency.convertTo(Currency.ETHER, value)));

    // withdrawBalance is kept in US dollars, so changing the default currency does not change the
    // stored amount.
    item.data.withdrawBalance = defaultCurrency.convertTo(Currency.US_DOLLAR, value);

    item.listener.onAmountChanged(value);

  }
}
