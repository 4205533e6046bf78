/*
 * Swaps a formatted zero in the withdraw amount field for an empty field while the user edits it,
 * and puts the zero back if the field is left empty.
 */
package com.zalvenix.bermi.withdraw.amount;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zalvenix.bermi.withdraw.AmountFormatter;

class AmountFocusListener implements View.OnFocusChangeListener {

  final BalanceItem item;
  final BalanceItem.BalanceViewHolder holder;
  final Context context;

  AmountFocusListener(BalanceItem item, BalanceItem.BalanceViewHolder holder, Context context) {
    this.item = item;
    this.holder = holder;
    this.context = context;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {

    if (hasFocus) {
      String input = holder.withdrawAmountInput.getText().toString();
      // Clearing the text also fires the field's text watcher, which reads empty text as 0. The
      // soft keyboard is forced open so the user can type right away.
      if (input.equals(AmountFormatter.formatZero())) {
        holder.withdrawAmountInput.setText("");
        ((InputMethodManager) context.getSystemService(
            Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,
            InputMethodManager.HIDE_IMPLICIT_ONLY);
      }
    } else {
      String input = holder.withdrawAmountInput.getText().toString();
      // Only an empty field is reset; any typed value, even a partial one, is left as it is.
      if (input.isEmpty()) {
        holder.withdrawAmountInput.setText(AmountFormatter.formatZero());
      }
    }

  }
}
