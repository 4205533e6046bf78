/*
 * First withdrawal screen: it loads the user's balance and the minimum withdrawal amount, lists a
 * balance item, an address item and a help item, and opens EthWithdrawFragment from its Next
 * button. Balance, fee and entered address are kept in an activity-scoped WithdrawViewModel, so on
 * return the list is rebuilt from them without a new request. Amount and address edits go to
 * WithdrawPresenterImpl, which enables Next only when both pass and calls back setConfirmDisabled,
 * showBalance, refreshBalance and showError. A currency picked in the parent's chooser re-renders
 * amounts through the presenter.
 */
package com.zalvenix.bermi.withdraw.b;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.common.ui.ViewUtils;
import com.zalvenix.bermi.mvp.MvpPageFragment;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.retrofit.schema.EthMinimumFee;
import com.zalvenix.bermi.util.KeyboardHelper;
import com.zalvenix.bermi.webactivities.WebViewActivity;
import com.zalvenix.bermi.withdraw.AmountFormatter;
import com.zalvenix.bermi.withdraw.CurrencyChooserSheet;
import com.zalvenix.bermi.withdraw.WithdrawViewModel;
import com.zalvenix.bermi.withdraw.amount.BalanceItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WithdrawFragment
    extends MvpPageFragment<WithdrawPresenter, com.zalvenix.bermi.withdraw.WithdrawView> implements WithdrawView,
    AddressViewModel.AddressListener, HelpViewModel.HelpListener, BalanceItem.AmountListener {

  public static WithdrawFragment newInstance() {
    Bundle args = new Bundle();
    WithdrawFragment fragment = new WithdrawFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onAmountChanged(double amount) {
    // Requires getFeeData().getValue() to be non-null. onActivityCreated only calls this after checking
    // that.
    EthMinimumFee fee = viewModel.getFeeData().getValue();
    // The minimum is passed in US dollars; the presenter converts it to the default currency
    // before comparing.
    presenter.onAmountChanged(amount, fee.minWithdrawAmountUSD);
  }

  /**
   * Shows the minimum withdrawal amount in the default currency.
   */
  private TextView label;
  /**
   * Currency chooser owned by the parent. Its listener is set in initViews and cleared in
   * onDestroyView so it stops calling this fragment.
   */
  private CurrencyChooserSheet dialog;
  private ProgressBar progressBar;
  private TextView nextButton;
  /**
   * Activity-scoped, so its balance, fee and message values outlive this fragment while
   * EthWithdrawFragment is shown.
   */
  private WithdrawViewModel viewModel;

  @Override public void onSecryptoLinkClicked() {
    String wallet = "https://wallet-app.example/wallet";
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(wallet));
    List<Intent> targetedShareIntents =
        CommonUtils.buildIntentsForPackages(getContext(), intent, "com.zalvenix.bermi",
            "com.zalvenix.bermi.dev");
    // With no matching intents the click does nothing.
    if (targetedShareIntents.isEmpty()) return;

    // The first intent becomes the chooser's main target. It is removed from the list so it is not
    // repeated among the EXTRA_INITIAL_INTENTS entries.
    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Open with");
    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
        targetedShareIntents.toArray(new Intent[] {}));
    startActivity(chooserIntent);
  }

  @Override public void onGuidelinesClicked() {
    String host = AppPreferences.getSecretWebviewHost();

    // A configured web host replaces the default one in the guidelines link.
    String url = "https://wallet-app.example/withdraw/info";
    if (host != null) {
      url = url.replace("https://wallet-app.example", host);
    }
    Bundle bundle = new Bundle();
    bundle.putString("url", url);
    bundle.putString("TITLE", getString(R.string.withdraw_guidelines_title));
    parentListener.startActivity2(WebViewActivity.class, false, bundle);
  }

  @Override public void onAddressChanged(String address) {
    // The presenter stores and validates the address first. Reading it back into the message value
    // keeps the view model in step with each edit, so onActivityCreated and the Next button see
    // the latest text.
    presenter.onAddressChanged(address);
    viewModel.getMessageData().setValue(presenter.getAddress());
  }

  @Override protected void initViews(View v) {
    EventTracker.trackLoadAnyWithdrawPage(getContext());

    parentListener.showTitle(getString(R.string.mytokens_withdraw_header), R.color.blue_lighter, -1);
    parentListener.showCurrency(AppPreferences.getDefaultCurrencyDisplay(), View.VISIBLE);

    Currency currency = AppPreferences.getDefaultCurrency();
    // Header text is symbol, space, then upper-cased code: a currency with code "eur" shows its
    // symbol followed by "EUR".
    String formattedSymbol =
        String.format(Locale.getDefault(), "%s %s", currency.getSymbol(),
            currency.getCode().toUpperCase(Locale.getDefault()));
    parentListener.showCurrency(formattedSymbol, View.VISIBLE);
    dialog = parentListener.getCurrencyChooser();
    if (dialog != null) {
      // A selection persists the currency and refreshes amounts through the presenter, then closes
      // the sheet.
      dialog.setListener((selectItem) -> {
        presenter.onCurrencySelected(selectItem);
        dialog.dismiss();
      });
    }

    label = v.findViewById(R.id.label);
    nextButton = v.findViewById(R.id.next);

    // Next starts disabled and is enabled only by the presenter, once amount and address are both
    // valid.
    setConfirmDisabled(true);

    nextButton.setOnClickListener(view -> {
      EventTracker.trackClickWithdrawNextStep(getContext());
      // The address is saved before switching screens because EthWithdrawFragment reads a message
      // value when its activity is created.
      viewModel.getMessageData().setValue(presenter.getAddress());
      parentListener.showFragment(EthWithdrawFragment.newInstance(), true);
      KeyboardHelper.hideKeyboard(getContext(), getView());
    });

    progressBar = v.findViewById(R.id.progress_spinner);
    ViewUtils.tintProgressBar(progressBar, Color.BLACK);

    RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
    RecyclerView.LayoutManager manager = createLayoutManager(adapter);
    recyclerView.setLayoutManager(manager);
    recyclerView.setAdapter(adapter);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    viewModel = ViewModelProviders.of(getActivity()).get(WithdrawViewModel.class);
    // Both cached values are needed, because showBalance uses the fee for the label and
    // onAmountChanged reads it. Replaying the stored address and the full withdrawable balance,
    // converted from US dollars to the default currency, restores the button state. For example, a
    // 25 USD balance against a 10 USD minimum passes the amount check.
    if (viewModel.getBalanceData().getValue() != null && viewModel.getFeeData().getValue() != null) {
      showBalance(viewModel.getBalanceData().getValue(), viewModel.getFeeData().getValue());
      onAddressChanged(viewModel.getMessageData().getValue());
      onAmountChanged(Currency.US_DOLLAR.convertTo(AppPreferences.getDefaultCurrency(), viewModel.getBalanceData().getValue().withdrawBalance));
    } else {
      // Nothing is cached, so balance and fee are fetched. The presenter calls showBalance or
      // showError when they arrive.
      presenter.loadData();
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    if (dialog != null) {
      dialog.setListener(null);
    }
  }

  @Override protected int getLayoutResId() {
    return R.layout.withdraw_layout_fragment;
  }

  @Override protected void afterViewCreated() {

  }

  @Override public WithdrawPresenter createPresenter() {
    return new WithdrawPresenterImpl();
  }

  @Override public void refreshBalance() {
    Currency currency = AppPreferences.getDefaultCurrency();
    String formattedSymbol =
        String.format(Locale.getDefault(), "%s %s", currency.getSymbol(),
            currency.getCode().toUpperCase(Locale.getDefault()));
    EthMinimumFee fee = viewModel.getFeeData().getValue();
    // Before the fee has loaded, the label is left as it is.
    if (fee != null) {
      label.setText(
          getString(R.string.mytokens_withdraw_minimum, AmountFormatter.formatCeilingWithCurrency(
              Currency.US_DOLLAR.convertTo(currency, fee.minWithdrawAmountUSD), currency)));
    }
    parentListener.showCurrency(formattedSymbol, View.VISIBLE);

    // showBalance always adds the balance item first, so position 0 rebinds it in the new
    // currency.
    adapter.notifyItemChanged(0);
  }

  @Override public void showBalance(Balance balance, EthMinimumFee fee) {
    progressBar.setVisibility(View.GONE);

    Currency currency = AppPreferences.getDefaultCurrency();

    // Stored before the items are built so refreshBalance, onAmountChanged and a later
    // onActivityCreated can read them.
    viewModel.getBalanceData().setValue(balance);
    viewModel.getFeeData().setValue(fee);

    // Prefills the address item with any address entered before this list was built.
    String address = viewModel.getMessageData().getValue();

    label.setText(
        getString(R.string.mytokens_withdraw_minimum, AmountFormatter.formatCeilingWithCurrency(
            Currency.US_DOLLAR.convertTo(currency, fee.minWithdrawAmountUSD), currency)));

    BalanceItem balanceItem = new BalanceItem(balance, this, false);

    // A raw list because it mixes three item types. The order matters: refreshBalance expects the
    // balance item at index 0.
    List items = new ArrayList<>();
    items.add(balanceItem);
    items.add(new AddressViewModel(this, address));
    items.add(new HelpViewModel(Html.fromHtml(getString(R.string.mytokens_help_info)), this));

    adapter.setItems(items, true);
  }

  @Override public void showError(String error) {
    if (TextUtils.isEmpty(error)) {
      // A null or empty message, as sent for failed requests, falls back to the generic
      // fetch-failure text.
      error = getString(R.string.fail_to_fetch_data);
    }

    Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();

    // The spinner is hidden so a failed load does not leave it running.
    progressBar.setVisibility(View.GONE);
  }

  /**
   * A true argument disables Next and greys it; false enables it and turns it blue.
   */
  @Override public void setConfirmDisabled(boolean enable) {
    if (enable) {
      nextButton.setEnabled(false);
      nextButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey));
    } else {
      nextButton.setEnabled(true);
      nextButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue));
    }
  }
}
