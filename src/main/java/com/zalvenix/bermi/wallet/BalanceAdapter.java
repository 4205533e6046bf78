/*
 * Builds one grid card that shows the stored Balance twice: in the user's default currency on the
 * value line and in Ether on the unit line. bindViewHolder converts the Balance's usd field with
 * Currency.US_DOLLAR.convertTo, formats each result with AmountFormatter, and shrinks the currency
 * code on the first line with makeSmallSpan. Taps on the help icon go to the listener passed to
 * the constructor.
 */
package com.zalvenix.bermi.wallet;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.view.View;
import android.widget.ImageView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.withdraw.AmountFormatter;

import java.util.Locale;

public class BalanceAdapter extends BaseItem<BalanceAdapter.BalanceViewHolder, Balance> {
    private View.OnClickListener clickListener;

    public BalanceAdapter(Balance balance, View.OnClickListener clickListener) {
        super(balance, R.layout.stub_balance);
        this.clickListener = clickListener;
    }

    @Override
    public BalanceViewHolder wrapViewHolder(View itemView) {
        return new BalanceViewHolder(itemView);
    }

    @Override
    public void bindViewHolder(BalanceViewHolder holder, int position) {
        Currency currency = AppPreferences.getDefaultCurrency();
        String currencyText = currency.getCode().toUpperCase(Locale.getDefault());
        holder.titleView.setText(R.string.wallet_aval_cash_out);

        // A null usd amount shows a placeholder with the currency code. The trailing marker is
        // kept so this line matches the non-null case.
        if (data.usd == null) {
            holder.valueView.setText(new StringBuilder("-- ").append(currencyText).append(" *"));
        } else {
            StringBuilder builder = new StringBuilder();

            // The usd value is converted from US dollars to the default currency before it is
            // formatted.
            double amount = Currency.US_DOLLAR.convertTo(currency, data.usd.doubleValue());
            String value = AmountFormatter.formatWithCurrency(amount, currency);

            builder.append(value);

            String marker = " *";
            builder.append(marker);

            // The small size starts at the first occurrence of the upper-cased code. For a built
            // string such as "12.50 USD *", indexOf gives 6, so "USD *" is drawn at 14 dp and the
            // number keeps the view's own size.
            SpannableString span = makeSmallSpan(builder.toString(), builder.indexOf(currencyText));
            holder.valueView.setText(span);
        }

        holder.helpIcon.setVisibility(View.VISIBLE);
        holder.helpIcon.setOnClickListener(clickListener);

        if (data.usd == null) {
            holder.unitView.setText(new StringBuilder("-- ").append(Currency.ETHER.getCode().toUpperCase(Locale.getDefault())).append(" **"));
        } else {
            StringBuilder builder = new StringBuilder();

            double amount = Currency.US_DOLLAR.convertTo(Currency.ETHER, data.usd.doubleValue());
            // A conversion below zero is shown as 0 rather than as a negative Ether amount.
            amount = Math.max(amount, 0.0d);
            String value = AmountFormatter.formatEth(amount);

            builder.append(value);

            String marker = " **";
            builder.append(marker);

            holder.unitView.setText(builder.toString());
        }

        holder.leftDivider.setVisibility(View.VISIBLE);
    }

    /**
     * 构建小号文本
     *
     * @param start 从哪个位置开始变小
     */
    private SpannableString makeSmallSpan(String value, int start) {
        SpannableString span = new SpannableString(value);
        // The second argument makes 14 a dp value, so the size scales with screen density. The
        // span runs to the end of the string, so it also covers the marker.
        CharacterStyle sizeSpan = new AbsoluteSizeSpan(14, true);
        int end = value.length();
        span.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return span;
    }

    @Override
    public int getSpanSize() {
        // This is half of the 840 returned by the other items in this package, so two of these
        // cards fit in the span that one of those rows takes.
        return 420;
    }

    public class BalanceViewHolder extends BalanceItem.BalanceViewHolder {
        private ImageView helpIcon;

        public BalanceViewHolder(View itemView) {
            super(itemView);

            helpIcon = itemView.findViewById(R.id.question_mark);
        }
    }
}
