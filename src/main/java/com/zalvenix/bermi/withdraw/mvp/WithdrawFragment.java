/*
 * Provides a base page that shows a withdraw attempt for review and lets the user confirm it, with
 * subclasses supplying the balance and address rows and the PayPal flag. When the view is created,
 * it styles the host header, wires the shared currency sheet to the presenter, and starts with
 * confirm disabled unless an attempt is already known. When the presenter delivers an attempt,
 * showAttempt fills an empty list with balance, attempt and address rows and enables the button. A
 * confirm click goes through the presenter, and a confirmation opens the share page. A currency
 * change only redraws the list.
 */
package com.zalvenix.bermi.withdraw.mvp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.ui.ViewUtils;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.mvp.MvpPageFragment;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.retrofit.schema.WithDrawAttempt;
import com.zalvenix.bermi.retrofit.schema.WithdrawConfirm;
import com.zalvenix.bermi.withdraw.CurrencyChooserSheet;
import com.zalvenix.bermi.withdraw.WithdrawView;
import com.zalvenix.bermi.withdraw.WithdrawViewModel;
import com.zalvenix.bermi.withdraw.share.WithdrawShareFragment;

import java.util.Locale;

public abstract class WithdrawFragment<P extends WithdrawPresenterContract> extends MvpPageFragment<P, WithdrawView> implements WithdrawViewContract<P> {
    private CurrencyChooserSheet currencyChooser;
    /**
     * Scoped to the activity and set in onActivityCreated; showAttempt reads the balance from it,
     * so it needs this to have run first.
     */
    protected WithdrawViewModel viewModel;
    private ProgressBar progressBar;
    private TextView nextButton;
    /**
     * This field lives as long as the fragment, not just its view, so a rebuilt view can hook
     * confirm to an attempt that was already shown.
     */
    private WithDrawAttempt pendingAttempt;

    @Override
    protected int getLayoutResId() {
        return R.layout.withdraw_layout_fragment;
    }

    protected abstract boolean isPaypalMode();

    @Override
    protected void afterViewCreated() {
    }

    /**
     * Enabled state and background change together: grey while disabled, blue while enabled.
     */
    private void setConfirmDisabled(boolean disabled) {
        if (disabled) {
            nextButton.setEnabled(false);
            nextButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey));
        } else {
            nextButton.setEnabled(true);
            nextButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue));
        }
    }

    @Override
    protected void initViews(View view) {
        parentListener.showTitle(this.getString(R.string.mytokens_confirmation), R.color.blue_lighter, Color.WHITE);
        parentListener.showCurrency(AppPreferences.getDefaultCurrencyDisplay(), View.VISIBLE);
        Currency currency = AppPreferences.getDefaultCurrency();
        // Header text is the currency symbol, a space and the uppercased code.
        String text = String.format(Locale.getDefault(), "%s %s", currency.getSymbol(), currency.getCode().toUpperCase());
        parentListener.showCurrency(text, View.VISIBLE);
        // The sheet belongs to the activity; its listener passes a chosen currency to the
        // presenter and closes the sheet, and onDestroyView clears it.
        currencyChooser = parentListener.getCurrencyChooser();
        if (null != currencyChooser) {
            currencyChooser.setListener((value) -> {
                presenter.onCurrencySelected(value);
                currencyChooser.dismiss();
            });
        }

        nextButton = view.findViewById(R.id.next);
        nextButton.setText(R.string.mytokens_confirm);
        // Only when an attempt came in before this view was built; otherwise showAttempt sets the
        // click listener.
        if (null != pendingAttempt) {
            nextButton.setOnClickListener((v) -> {
                if (pendingAttempt.isPaypal()) {
                    EventTracker.trackClickPaypalWithdrawConfirm(getContext());
                } else {
                    EventTracker.trackClickWithdrawConfirm(getContext());
                }
                presenter.confirmWithdraw(pendingAttempt);
            });
        }
        // Confirm stays disabled until an attempt exists.
        setConfirmDisabled(null == pendingAttempt);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(createLayoutManager(adapter));
        recyclerView.setAdapter(adapter);
        progressBar = view.findViewById(R.id.progress_spinner);
        ViewUtils.tintProgressBar(progressBar, Color.BLACK);
    }

    @Override
    public void refreshBalance() {
        Currency currency = AppPreferences.getDefaultCurrency();
        String text = String.format(Locale.getDefault(), "%s %s", currency.getSymbol(), currency.getCode().toUpperCase(Locale.getDefault()));
        parentListener.showCurrency(text, View.VISIBLE);
        // Rows read the default currency when they are bound, so rebinding every row is enough to
        // show the new currency.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle saveInstance) {
        super.onActivityCreated(saveInstance);
        // Taken from the activity, so every page in it shares the same WithdrawViewModel.
        viewModel = ViewModelProviders.of(getActivity()).get(WithdrawViewModel.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != currencyChooser) {
            // Clears the listener so the activity-owned sheet no longer calls into this fragment's
            // presenter after the view is gone.
            currencyChooser.setListener(null);
        }
    }

    @Override
    public void showAttempt(WithDrawAttempt attempt) {
        // Confirm is enabled and the spinner hidden even when the list already holds rows.
        setConfirmDisabled(false);
        progressBar.setVisibility(View.GONE);
        // items are only added once, to an empty list
        if (!adapter.isEmpty())
            return;
        // Stored only on the first delivery; a later attempt changes neither the rows nor this
        // field.
        pendingAttempt = attempt;
        // Can be null if nothing has been posted yet, and createBalanceItem gets it as it is.
        Balance balance = viewModel.getBalanceData().getValue();
        // Rows go in this order: balance, attempt details, then destination address with its
        // prompt.
        adapter.addItem(createBalanceItem(balance));
        adapter.addItem(new WithdrawAttemptItem(attempt));
        adapter.addItem(createAddressItem(true, attempt.displayWithdrawDestination));
        nextButton.setOnClickListener((v) -> {
            if (attempt.isPaypal()) {
                EventTracker.trackClickPaypalWithdrawConfirm(getContext());
            } else {
                EventTracker.trackClickWithdrawConfirm(getContext());
            }
            presenter.confirmWithdraw(attempt);
        });
    }

    @Override
    public void showError(String error) {
        progressBar.setVisibility(View.GONE);
        // A null message falls back to the generic fetch-failure string.
        if (error == null) {
            error = getString(R.string.fail_to_fetch_data);
        }
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showConfirm(WithdrawConfirm withdrawConfirm) {
        // Only the PayPal flag sets the share page's mode; the confirmation object is not read.
        WithdrawShareFragment exchangeDetailFragment = WithdrawShareFragment.newInstance(isPaypalMode());

        parentListener.showFragment(exchangeDetailFragment, true, false);
    }
}
