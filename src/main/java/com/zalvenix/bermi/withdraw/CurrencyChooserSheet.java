/*
 * Shows a bottom sheet that lists every Currency except the one coded "eth" as selectable rows and
 * passes a choice to a listener set from outside. Each onStart rebuilds the rows, so setListener
 * must come before show for the rows to carry it. A loading overlay is hidden at once when cached
 * exchange rates exist; otherwise ExchangeRateLoader is started with a HideLoadingRunnable that
 * hides the overlay when it runs.
 */
package com.zalvenix.bermi.withdraw;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.common.ItemAdapter;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.ExchangeRateLoader;
import com.zalvenix.bermi.common.view.FullScreenLoadingView;
import com.zalvenix.bermi.retrofit.schema.ExchangeRate;
import com.zalvenix.bermi.wallet.CurrencyAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CurrencyChooserSheet extends BottomSheetDialog {
    private CurrencyAdapter.CurrencySelectListener listener;
    /**
     * Package-visible so HideLoadingRunnable can reach it; it is assigned in onStart, so it stays
     * null until the sheet is first shown.
     */
    FullScreenLoadingView loadingOverlay;

    public CurrencyChooserSheet(Context context) {
        super(context);
        setContentView(R.layout.layout_currency_chooser);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ItemAdapter itemAdapter = new ItemAdapter();
        // Each CurrencyAdapter row captures the listener value current at this point, and a later
        // setListener call reaches the rows only after the next onStart.
        List currencyList = new ArrayList<>();
        for (Currency currency : Currency.values()) {
            if (!currency.getCode().equals("eth")) {
                currencyList.add(new CurrencyAdapter(currency, listener));
            }
        }

        itemAdapter.setItems(currencyList, false);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        loadingOverlay = findViewById(R.id.loading_overlay);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(itemAdapter);
        Map<String, ExchangeRate> rates = AppPreferences.getEthExchangeRates();
        // A null or empty map counts as not loaded, so only a non-empty cache skips the loader
        // call.
        if (rates != null && !rates.isEmpty()) {
            loadingOverlay.setVisibility(View.GONE);
        } else {
            ExchangeRateLoader.load(new HideLoadingRunnable(this));
        }
    }

    public void setListener(CurrencyAdapter.CurrencySelectListener listener) {
        this.listener = listener;
    }
}
