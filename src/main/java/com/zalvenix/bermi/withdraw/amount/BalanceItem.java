/*
 * Recycler item that shows a balance with an editable withdraw amount. Binding fills the labels
 * from the balance, converting its US dollar values into the user's default currency, and writes
 * the stored withdraw amount into the input. It then installs a fresh text watcher and focus
 * listener. The watcher writes edits back into the same Balance object and calls the
 * AmountListener, so that object is state shared between this item and whoever created it.
 */
package com.zalvenix.bermi.withdraw.amount;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.withdraw.AmountFormatter;

import java.util.Locale;

public class BalanceItem extends BaseItem<BalanceItem.BalanceViewHolder, Balance> {

  /**
   * Receives each parsed amount from AmountTextWatcher, in the default currency.
   */
  final AmountListener listener;

  /**
   * When true, binding hides the ether amount view.
   */
  protected boolean hideEthAmount;

  public BalanceItem(Balance data, AmountListener listener, boolean hideEthAmount) {
    super(data, R.layout.balance_view_model_layout);
    this.listener = listener;
    this.hideEthAmount = hideEthAmount;
  }

  @Override
  public BalanceViewHolder wrapViewHolder(View itemView) {
    return new BalanceViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(BalanceViewHolder holder, int position) {

    Context context = holder.itemView.getContext();

    Currency defaultCurrency = AppPreferences.getDefaultCurrency();

    double availableBalance = Currency.US_DOLLAR.convertTo(defaultCurrency, data.usd.doubleValue());

    holder.availableAmountView.setText(context.getString(R.string.mytokens_withdraw_available_amount,
        AmountFormatter.formatWithCurrency(availableBalance, defaultCurrency)));

    holder.currencyView.setText(defaultCurrency.getCode().toUpperCase(Locale.getDefault()));

    // withdrawBalance is in US dollars, so the ether figure is derived from it directly and not
    // from the amount shown in the default currency.
    double ethAmount = Currency.US_DOLLAR.convertTo(Currency.ETHER, data.getWithdrawBalance());

    holder.ethAmountView.setText(AmountFormatter.formatEth(ethAmount));

    if (hideEthAmount) {
      holder.ethAmountView.setVisibility(View.GONE);
    }

    // The old watcher must be detached before the setText below. Otherwise the programmatic text
    // would be parsed and reported as a user edit, overwriting withdrawBalance.
    if (holder.amountWatcher != null) {
      holder.withdrawAmountInput.removeTextChangedListener(holder.amountWatcher);
      holder.amountWatcher = null;
    }

    holder.withdrawAmountInput.setFocusable(true);
    // A zero or negative stored amount shows the formatted zero, which AmountFocusListener clears
    // when the field gains focus.
    if (this.data != null && this.data.getWithdrawBalance() > 0.0) {
      double cashValue = Currency.US_DOLLAR.convertTo(defaultCurrency, this.data.getWithdrawBalance());
      holder.withdrawAmountInput.setText(AmountFormatter.formatAmount(cashValue));
    } else {
      holder.withdrawAmountInput.setText(AmountFormatter.formatZero());
    }

    // The watcher is added only after the initial text is set, so its first callback comes from a
    // real edit.
    holder.amountWatcher = new AmountTextWatcher(this, holder);
    holder.withdrawAmountInput.addTextChangedListener(holder.amountWatcher);

    holder.withdrawAmountInput.setOnFocusChangeListener(new AmountFocusListener(this, holder, context));

  }

  @Override
  public int getSpanSize() {
    return 840;
  }


  public static final class BalanceViewHolder extends RecyclerView.ViewHolder {

    public TextView availableAmountView;
    public TextView ethAmountView;
    public TextView currencyView;

    public EditText withdrawAmountInput;

    /**
     * Watcher currently attached to the input, kept so the next bind can remove it.
     */
    TextWatcher amountWatcher;

    public BalanceViewHolder(View itemView) {
      super(itemView);
      availableAmountView = itemView.findViewById(R.id.available_amount);
      withdrawAmountInput = itemView.findViewById(R.id.withdraw_amount);
      ethAmountView = itemView.findViewById(R.id.eth_amount);
      currencyView = itemView.findViewById(R.id.currency);
    }
  }


  /**
   * Callback for amounts parsed from the input, already capped at the available balance.
   */
  public interface AmountListener {
    void onAmountChanged(double amount);
  }

}
