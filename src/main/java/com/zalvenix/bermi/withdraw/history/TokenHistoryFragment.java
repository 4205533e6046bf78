/*
 * Shows the withdrawal history list inside a parent page, setting the parent's title and currency
 * label and wiring the parent's currency chooser to the presenter. The presenter pushes loaded
 * entries into showHistories, which wraps each one in a row item. A currency change comes back
 * through refreshBalance to rebind every row, and on back the host activity's result may be set to
 * OK.
 */
package com.zalvenix.bermi.withdraw.history;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.mvp.MvpPageFragment;
import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.retrofit.schema.TokenHistoryWrapper;
import com.zalvenix.bermi.withdraw.CurrencyChooserSheet;
import com.zalvenix.bermi.withdraw.WithdrawView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TokenHistoryFragment extends MvpPageFragment<HistoryPresenter, WithdrawView> implements HistoryView{

    private CurrencyChooserSheet bottomSheet;
    private TextView emptyView;

    public static TokenHistoryFragment newInstance() {
        Bundle args = new Bundle();

        TokenHistoryFragment fragment = new TokenHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.recycler_view_layout;
    }

    @Override
    protected void afterViewCreated() {

    }

    @Override
    public void refreshBalance() {
        Currency currency = AppPreferences.getDefaultCurrency();
        String currencyText = String.format(Locale.getDefault(), "%s %s", currency.getSymbol(),
                currency.getCode().toUpperCase(Locale.getDefault()));
        parentListener.showCurrency(currencyText, View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews(View view) {
        parentListener.showTitle(getString(R.string.mytokens_summary_history),
                R.drawable.short_header_gradient, Color.WHITE);
        Currency currency = AppPreferences.getDefaultCurrency();
        // The label is the symbol, then the upper-cased code; for example, "$" and "usd" give "$
        // USD".
        String currencyText = String.format(Locale.getDefault(), "%s %s", currency.getSymbol(),
                currency.getCode().toUpperCase(Locale.getDefault()));
        parentListener.showCurrency(currencyText, View.VISIBLE);
        bottomSheet = parentListener.getCurrencyChooser();
        if (bottomSheet != null) {
            // The chosen currency is saved through the presenter, which then calls refreshBalance,
            // and the sheet closes.
            bottomSheet.setListener(newCurrency -> {
                presenter.onCurrencyChanged(newCurrency);
                bottomSheet.dismiss();
            });
        }
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView.setLayoutManager(createLayoutManager(adapter));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onBackPressed() {
        // OK only when the presenter reports a successful withdrawal and the rate-dialog flag is
        // still unset.
        if (presenter.hasSuccessfulWithdraw() && getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The sheet comes from the parent and may outlive this view, so its listener is cleared to
        // stop it calling into this fragment.
        if (bottomSheet != null) {
            bottomSheet.setListener(null);
        }
    }

    @Override
    public HistoryPresenter createPresenter() {
        return new HistoryPresenterImpl();
    }

    @Override
    public void showHistories(List<TokenHistoryWrapper.TokenHistory> histories) {
        // For null or empty input only the empty view is shown, and the adapter's items are not
        // replaced.
        if (histories == null || histories.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        List<TokenHistoryAdapter> items = new ArrayList<>();

        for (int i = 0; i < histories.size(); ++i) {
            // Every row but the last gets a bottom line; with 3 entries, indices 0 and 1 show it
            // and index 2 does not.
            items.add(new TokenHistoryAdapter(histories.get(i), i != histories.size() - 1));
        }

        adapter.setItems(items, true);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showError(String errorMsg) {
        // Null comes from a network failure in the model and is replaced by the generic
        // fetch-failure text.
        if (errorMsg == null) {
            errorMsg = getString(R.string.fail_to_fetch_data);
        }
        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
    }
}
