/*
 * Renders one Currency as a tappable text row labelled with its display name and symbol, and
 * reports a tap to a CurrencySelectListener.
 */
package com.zalvenix.bermi.wallet;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.common.EventTracker;

import java.util.Locale;

public class CurrencyAdapter extends BaseItem<CurrencyAdapter.CurrencyViewHolder, Currency> {
    private CurrencySelectListener listener;

    public CurrencyAdapter(Currency currency, CurrencySelectListener listener) {
        super(currency, R.layout.stub_currency);
        this.listener = listener;
    }

    @Override
    public CurrencyViewHolder wrapViewHolder(View itemView) {
        return new CurrencyViewHolder(itemView);
    }

    @Override
    public void bindViewHolder(CurrencyViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        String text = String.format(Locale.getDefault(), "%s (%s)", data.getDisplayName(context), data.getSymbol());
        holder.label.setText(text);
        // Taps do nothing when there is no listener. With a listener, onSelect runs first and the
        // switch is tracked after it, so tracking is skipped when no listener is set.
        holder.label.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onSelect(data);
                EventTracker.trackSwitchToCurrency(context, data);
            }
        });
    }

    @Override
    public int getSpanSize() {
        return 840;
    }

    public class CurrencyViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public CurrencyViewHolder(View itemView) {
            super(itemView);
            // The layout's root view is the TextView itself, so itemView is cast directly instead
            // of being looked up by id.
            label = (TextView) itemView;
        }
    }

    public interface CurrencySelectListener {
        void onSelect(Currency currency);
    }
}
