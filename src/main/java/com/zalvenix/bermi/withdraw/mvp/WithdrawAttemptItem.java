/*
 * Builds a list row showing a withdraw attempt's fee and net total in the user's default currency.
 * PayPal attempts show USD alone when that is the default, and otherwise USD followed by the
 * converted amount. Other attempts show the ETH net amount followed by the converted USD net
 * amount.
 */
package com.zalvenix.bermi.withdraw.mvp;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.retrofit.schema.WithDrawAttempt;
import com.zalvenix.bermi.withdraw.AmountFormatter;

public class WithdrawAttemptItem extends BaseItem<WithdrawAttemptItem.AttemptViewHolder, WithDrawAttempt> {

    public WithdrawAttemptItem(WithDrawAttempt data) {
        super(data, R.layout.brief_view_model_layout);
    }

    @Override
    public AttemptViewHolder wrapViewHolder(View view) {
        return new AttemptViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(AttemptViewHolder holder, int position) {
        Currency currency = AppPreferences.getDefaultCurrency();
        // The fee is always converted from feeUSD into the default currency, whatever the attempt
        // type.
        holder.feeView.setText(convertFromUsd(currency, this.data.feeUSD));
        if (this.data.isPaypal()) {
            // Keeps the same USD amount from being shown twice, as in "5 USD / 5 USD".
            if (currency == Currency.US_DOLLAR) {
                holder.totalView.setText(convertFromUsd(currency, this.data.netAmountUSD));
            } else {
                holder.totalView.setText(
                        AmountFormatter.formatWithCurrency(this.data.netAmountUSD, Currency.US_DOLLAR)
                                + " / " + convertFromUsd(currency, this.data.netAmountUSD));
            }
        } else {
            holder.totalView.setText(
                    AmountFormatter.formatEth(this.data.netAmountETH) + " / " + convertFromUsd(currency, this.data.netAmountUSD));
        }
    }

    /**
     * Converts a USD amount to the target currency, then floors it to three fraction digits and
     * appends the uppercased code; a converted value of 12.34567 shows as 12.345 followed by the
     * code.
     */
    private static String convertFromUsd(Currency currency, double usd) {
        return AmountFormatter.formatWithCurrency(Currency.US_DOLLAR.convertTo(currency, usd), currency);
    }

    @Override
    public int getSpanSize() {
        return 840;
    }

    static class AttemptViewHolder extends RecyclerView.ViewHolder {
        TextView feeView;
        TextView totalView;

        public AttemptViewHolder(View itemView) {
            super(itemView);
            this.totalView = (TextView) itemView.findViewById(R.id.withdraw_total_amount);
            this.feeView = (TextView) itemView.findViewById(R.id.withdraw_fee_amount);
        }
    }
}
