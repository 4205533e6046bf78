/*
 * Renders one token history entry as a list row: each instance wraps a single entry and binds it
 * into a shared row layout, choosing lucky-draw or withdrawal formatting by the entry's runtime
 * type. Amounts are converted from US dollars into the currency stored in preferences at bind
 * time, so rebinding after a currency change shows new values. Withdrawal rows may carry an
 * expandable detail text with links; the expanded state lives in this item rather than the
 * recycled holder, so it survives rebinding.
 */
package com.zalvenix.bermi.withdraw.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.retrofit.schema.LuckyDrawHistory;
import com.zalvenix.bermi.retrofit.schema.TokenHistoryWrapper;
import com.zalvenix.bermi.retrofit.schema.WithDrawHistory;

import java.util.Locale;

public class TokenHistoryAdapter extends BaseItem<TokenHistoryAdapter.TokenHistoryItemHolder,
        TokenHistoryWrapper.TokenHistory> {

    /**
     * False for the last row of the list, which hides its divider.
     */
    private boolean showBottomLine;
    /**
     * Whether the detail text is open; kept per entry and toggled by tapping the row.
     */
    private boolean expanded = false;

    public TokenHistoryAdapter(TokenHistoryWrapper.TokenHistory data, boolean showBottomLine) {
        super(data, R.layout.stub_token_history);
        this.showBottomLine = showBottomLine;
    }

    @Override
    public TokenHistoryItemHolder wrapViewHolder(View view) {
        return new TokenHistoryItemHolder(view);
    }

    @Override
    public int getSpanSize() {
        return 840;
    }

    @Override
    public void onBindViewHolder(TokenHistoryItemHolder holder, int position) {
        if (data == null) {
            return;
        }

        // Entries of any other subtype get no content binding, only the divider setting below.
        if (data instanceof LuckyDrawHistory) {
            LuckyDrawHistory history = (LuckyDrawHistory) data;
            bindLuckyDraw(holder, history);
        } else if (data instanceof WithDrawHistory) {
            WithDrawHistory history = (WithDrawHistory) data;
            bindWithdraw(holder, history);
        }

        holder.bottomLine.setVisibility(showBottomLine ? View.VISIBLE : View.GONE);
    }

    /**
     * Lucky-draw rows have a fixed icon and title, the creation time as description, the converted
     * value as subtitle and the tokens spent as sub-description; they never have details.
     */
    private void bindLuckyDraw(TokenHistoryItemHolder holder, LuckyDrawHistory record) {
        Context context = holder.itemView.getContext();

        holder.icon.setImageResource(R.drawable.ic_spend_to_earn);
        holder.title.setText(R.string.mytokens_summary_spend_to_earn);
        holder.description.setText(record.getCreateTime());
        Currency currency = AppPreferences.getDefaultCurrency();
        // With a converted value of 1.23456 and currency code "usd", the text is "+1.235 USD"; the
        // decimal separator follows the default locale.
        double value = Currency.US_DOLLAR.convertTo(currency, record.getUsd());
        if (value >= 0) {
            String valueStr = String.format(Locale.getDefault(), "+%.3f %s", value,
                    currency.getCode().toUpperCase(Locale.getDefault()));
            holder.subTitle.setText(valueStr);
        }
        String amountStr = "-" + context.getString(R.string.berm_amount, record.getBermToken());
        holder.subDescription.setText(amountStr);
        // Clears details and the row click listener, which a recycled holder may still carry from
        // a withdrawal row.
        hideDetails(holder);
    }

    @SuppressLint("DefaultLocale")
    private void bindWithdraw(TokenHistoryItemHolder holder, WithDrawHistory history) {
        Context context = holder.itemView.getContext();
        Currency currency = AppPreferences.getDefaultCurrency();
        String description = "";
        String amount = "";
        int icon = -1;
        switch (history.method) {
            case PAYPAL:
                icon = R.drawable.ic_paypal;
                // PayPal and EMOGI show the first 4 characters of the address, while ETH shows the
                // last 4.
                description =
                        context.getString(R.string.withdraw_paypal_address_summary, history.getFirstCharsOfAddress(4));
                // No locale argument is given, so the default locale sets the separator; a
                // converted value of 2.5 with code "usd" gives "-2.500 USD".
                amount = String.format("-%.3f %s", Currency.US_DOLLAR.convertTo(currency, history.getUsd()),
                        currency.getCode().toUpperCase(Locale.getDefault()));
                break;

            case ETH:
                icon = R.drawable.ic_ethereum;
                description = context.getString(R.string.mytokens_summary_history_cash_out_to_wallet,
                            history.getLastDigitsOfAddress(4));
                amount = String.format("-%.3f %s", Currency.US_DOLLAR.convertTo(currency, history.getUsd()),
                        currency.getCode().toUpperCase(Locale.getDefault()));
                break;

            case EMOGI:
                icon = R.drawable.ic_iost;
                description = context.getString(R.string.mytokens_summary_history_cash_out_to_wallet, history.getFirstCharsOfAddress(4));
                amount = "-" + context.getString(R.string.berm_amount, history.getEmogi());
                break;
        }

        bindStatusTitle(holder, history);

        holder.icon.setImageResource(icon);
        holder.description.setText(description);
        holder.subTitle.setText(amount);
        String time = history.getCreateTime();
        holder.subDescription.setText(time);
        bindDetails(holder, history);
    }

    /**
     * Builds the title by inserting a localized status word into a shared template; a status
     * outside the four known values inserts an empty string.
     */
    private void bindStatusTitle(TokenHistoryItemHolder holder, WithDrawHistory history) {
        Context context = holder.itemView.getContext();
        String statusMessage = "";
        switch (history.getStatus()) {
            case "pending":
                statusMessage = context.getString(R.string.mytokens_summary_history_cash_out_title_pending);
                break;
            case "failed":
                statusMessage = context.getString(R.string.mytokens_summary_history_cash_out_title_failed);
                break;
            case "rejected":
                statusMessage = context.getString(R.string.mytokens_summary_history_cash_out_title_rejected);
                break;
            case "success":
                statusMessage = context.getString(R.string.mytokens_summary_history_cash_out_title_success);
                break;
        }

        String title = context.getString(R.string.mytokens_summary_history_cash_out_title, statusMessage);
        holder.title.setText(title);
    }

    @Nullable
    private CharSequence paypalDetail(Context context, WithDrawHistory history) {
        switch (history.getStatus()) {
            case "failed":
                return Html.fromHtml(context.getString(R.string.withdraw_paypal_failure_detail));

            case "success":
                return Html.fromHtml(context.getString(R.string.withdraw_paypal_approval_detail));

            case "rejected":
                return Html.fromHtml(context.getString(R.string.mytokens_summary_history_cash_out_reject));
        }
        return null;
    }

    @Nullable
    private CharSequence ethDetail(Context context, WithDrawHistory history) {
        switch (history.getStatus()) {
            case "failed":
                return Html.fromHtml(context.getString(R.string.mytokens_summary_history_cash_out_failure));

            case "success":
                return Html.fromHtml(context.getString(R.string.mytokens_summary_history_cash_out_success,
                        "https://etherscan.io/tx/"
                                + history.getTransactionId(), "https://etherscan.io/tx/"));

            case "rejected":
                return Html.fromHtml(context.getString(R.string.mytokens_summary_history_cash_out_reject));
        }
        return null;
    }

    @Nullable
    private CharSequence emogiDetail(Context context, WithDrawHistory history) {
        switch (history.getStatus()) {
            case "failed":
                return Html.fromHtml(context.getString(R.string.mytokens_summary_history_cash_out_failure));

            case "success":
                return Html.fromHtml(context.getString(R.string.mytokens_summary_history_cash_out_success,
                        "https://www.iostabc.com/tx/"
                                + history.getTransactionId(), "https://www.iostabc.com/tx/"));

            case "rejected":
                return Html.fromHtml(context.getString(R.string.mytokens_summary_history_cash_out_reject));
        }
        return null;
    }

    /**
     * When details exist, shows the arrow, fills and link-enables the text, restores visibility
     * and arrow angle from expanded, and installs a tap toggle on the whole row.
     */
    private void bindDetails(TokenHistoryItemHolder holder, WithDrawHistory history) {
        Context context = holder.itemView.getContext();
        CharSequence details = null;

        switch (history.method) {
            case ETH:
                details = ethDetail(context, history);
                break;

            case PAYPAL:
                details = paypalDetail(context, history);
                break;

            case EMOGI:
                details = emogiDetail(context, history);
                break;
        }

        if (details == null) {
            hideDetails(holder);
            return;
        }

        holder.moreArrow.setVisibility(View.VISIBLE);
        holder.details.setText(details);
        // LinkMovementMethod makes the links parsed from the HTML clickable inside the text view.
        holder.details.setMovementMethod(new LinkMovementMethod());
        // A recycled holder must have both states reapplied, or it would show the previous entry's
        // open or closed look.
        holder.details.setVisibility(expanded ? View.VISIBLE : View.GONE);
        holder.moreArrow.setRotation(expanded ? 180 : 0);
        // Each tap flips expanded and animates the arrow from its current angle, which matches
        // expanded after the rebinding above.
        holder.itemView.setOnClickListener(v -> {
            expanded = !expanded;
            holder.details.setVisibility(expanded ? View.VISIBLE : View.GONE);
            rotateArrow(300, holder.moreArrow);
        });
    }

    /**
     * Also removes the row click listener, so rows without details don't toggle.
     */
    private void hideDetails(TokenHistoryItemHolder holder) {
        holder.moreArrow.setVisibility(View.GONE);
        holder.details.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(null);
    }

    /**
     * Turns the arrow to 180 degrees if it is at 0, and otherwise back to 0, over duration
     * milliseconds; a tap mid-animation, while the angle is in between, sends it back to 0.
     */
    private void rotateArrow(int duration, ImageView imageView) {
        float rotation = imageView.getRotation() == 0 ? 180 : 0;
        imageView.animate()
                .rotation(rotation)
                .setDuration(duration)
                .start();
    }

    /**
     * Looks up the row's child views once, when the holder is created, so binding only sets their
     * content.
     */
    public class TokenHistoryItemHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;
        TextView description;
        TextView subTitle;
        TextView subDescription;
        TextView details;
        ImageView moreArrow;
        View bottomLine;

        public TokenHistoryItemHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            description = (TextView) itemView.findViewById(R.id.description);
            subTitle = itemView.findViewById(R.id.sub_title);
            subDescription = itemView.findViewById(R.id.sub_description);
            details = itemView.findViewById(R.id.details);
            moreArrow = itemView.findViewById(R.id.more);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }
}
