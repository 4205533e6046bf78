/*
 * Builds a read-only BalanceItem that shows the USD withdrawBalance converted to the default
 * currency, with the amount input and ETH field disabled. The ETH figure is converted from the
 * same USD balance.
 */
package com.zalvenix.bermi.withdraw.mvp;

import android.view.View;

import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.withdraw.AmountFormatter;
import com.zalvenix.bermi.withdraw.amount.BalanceItem;

import java.util.Locale;

public class EthBalanceItem extends BalanceItem {
    public EthBalanceItem(Balance balance, boolean isWithdraw) {
        super(balance, null, isWithdraw);
    }

    @Override
    public void onBindViewHolder(BalanceItem.BalanceViewHolder holder, int position) {
        Currency currency = AppPreferences.getDefaultCurrency();
        // INVISIBLE instead of GONE keeps the space of the available amount in the layout.
        holder.availableAmountView.setVisibility(View.INVISIBLE);
        holder.currencyView.setText(currency.getCode().toUpperCase(Locale.getDefault()));
        // For example, a withdrawBalance of 10 USD is converted into the default currency, and
        // formatAmount floors the result to three fraction digits.
        double amount = Currency.US_DOLLAR.convertTo(currency, this.data.withdrawBalance);
        holder.withdrawAmountInput.setText(AmountFormatter.formatAmount(amount));
        holder.withdrawAmountInput.setEnabled(false);
        holder.ethAmountView.setEnabled(false);
        holder.ethAmountView.setText(AmountFormatter.formatEth(
                Currency.US_DOLLAR.convertTo(Currency.ETHER, this.data.withdrawBalance)));
        // hideEthAmount comes from BalanceItem; when it is false, the view's visibility is left as
        // it is.
        if (this.hideEthAmount) {
            holder.ethAmountView.setVisibility(View.GONE);
        }
    }
}
