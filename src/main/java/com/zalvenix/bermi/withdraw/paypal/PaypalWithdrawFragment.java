/*
 * First step of the PayPal withdraw flow: shows the balance with an editable amount and the linked
 * PayPal account, and enables Next only when the amount meets PayPal's minimum. On start it either
 * reuses the balance and PayPal info cached in the activity's WithdrawViewModel or asks
 * PaypalWithdrawPresenter to load them. With no linked account, the presenter sends the user to
 * the PayPal login page, whose result comes back through onActivityResult. Edits in the
 * BalanceItem arrive at onAmountChanged and go to the presenter, which calls setConfirmDisabled.
 * Next opens PaypalBalanceFragment, which reads the same view model.
 */
package com.zalvenix.bermi.withdraw.paypal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.common.ui.ViewUtils;
import com.zalvenix.bermi.mvp.MvpPageFragment;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.retrofit.schema.PaypalInfo;
import com.zalvenix.bermi.util.KeyboardHelper;
import com.zalvenix.bermi.wallet.CurrencyAdapter.CurrencySelectListener;
import com.zalvenix.bermi.withdraw.AmountFormatter;
import com.zalvenix.bermi.withdraw.CurrencyChooserSheet;
import com.zalvenix.bermi.withdraw.WithdrawView;
import com.zalvenix.bermi.withdraw.WithdrawViewModel;
import com.zalvenix.bermi.withdraw.amount.BalanceItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import androidx.core.content.ContextCompat;

public class PaypalWithdrawFragment extends MvpPageFragment<PaypalLoginView, WithdrawView>
    implements PaypalWithdrawView, BalanceItem.AmountListener {

  private TextView minimumText;
  private TextView nextButton;
  private ProgressBar progressBar;

  private CurrencyChooserSheet dialog;

  /**
   * Scoped to the activity, so the balance and PayPal info survive into PaypalBalanceFragment and
   * across view recreation.
   */
  private WithdrawViewModel viewModel;

  public static PaypalWithdrawFragment newInstance() {

    Bundle args = new Bundle();
    PaypalWithdrawFragment fragment = new PaypalWithdrawFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.withdraw_layout_fragment;
  }

  @Override
  protected void afterViewCreated() {

  }

  @Override
  protected void initViews(View root) {
    EventTracker.trackLoadAnyWithdrawPage(getContext());
    parentListener.showTitle(getString(R.string.mytokens_withdraw_header), R.color.blue_lighter, -1);
    parentListener.showCurrency(AppPreferences.getDefaultCurrencyDisplay(), View.VISIBLE);

    Currency defaultCurrency = AppPreferences.getDefaultCurrency();
    // Label made of the symbol and the upper-cased code, for example "$ USD".
    String code = String.format(Locale.getDefault(),
        "%s %s",
        defaultCurrency.getSymbol(),
        defaultCurrency.getCode().toUpperCase(Locale.getDefault()));

    parentListener.showCurrency(code,View.VISIBLE);

    dialog = parentListener.getCurrencyChooser();
    if (dialog != null){
      // A selected currency goes to the presenter, which stores it and calls refreshBalance. A
      // selection made while there is no presenter is ignored and leaves the sheet open.
      dialog.setListener(c -> {

        if (presenter == null) {
          return;
        }

        presenter.onCurrencySelected(c);
        dialog.dismiss();
      });
    }

    minimumText = root.findViewById(R.id.label);
    nextButton = root.findViewById(R.id.next);
    // Next starts disabled until the presenter has checked an amount.
    setConfirmDisabled(true);
    nextButton.setOnClickListener(v -> {

      // Without a loaded balance, Next does nothing.
      if (viewModel.getBalanceData().getValue() == null) {
        return;
      }

      EventTracker.trackClickPaypalWithdrawNextStep(getContext());

      WithdrawView view = (WithdrawView) parentListener;
      view.showFragment(PaypalBalanceFragment.newInstance(), true);
      KeyboardHelper.hideKeyboard(getContext(), getView());
    });

    progressBar = root.findViewById(R.id.progress_spinner);
    ViewUtils.tintProgressBar(progressBar, Color.BLACK);

    RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(createLayoutManager(adapter));
    recyclerView.setAdapter(adapter);

  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Assigned here. The Next click handler and onAmountChanged both read it, so they rely on this
    // step having run.
    viewModel = ViewModelProviders.of(getActivity()).get(WithdrawViewModel.class);

    //data already loaded
    if (viewModel.getBalanceData().getValue() != null && viewModel.getPaypalData().getValue() != null) {
      // reloadData false skips the link-success event and is passed on to the recipient item.
      showBalance(viewModel.getBalanceData().getValue(),viewModel.getPaypalData().getValue(),false);
      // Re-runs the minimum check for the stored amount, converted from US dollars into the
      // default currency, because the watcher only reports edits.
      onAmountChanged(Currency.US_DOLLAR.convertTo(AppPreferences.getDefaultCurrency(), viewModel.getBalanceData().getValue().withdrawBalance));
    } else {
      // The presenter's result arrives through showBalance, openPaypalLogin or showError.
      presenter.loadData();
    }

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Request code 1 is the first login from openPaypalLogin; request code 2 is the account switch
    // from the recipient item.
    if (resultCode == Activity.RESULT_OK) {
      //returning from the PayPal login page
      if (viewModel.getBalanceData().getValue() == null) {
        // openPaypalLogin stores the balance before launching, so an empty value here means the
        // view model lost it, and the data is fetched again.
        CrashLogger.logException(new Exception("Balance is empty after logging in to PayPal"));
        presenter.loadData();
        return;
      }

      // The login page returns the linked account under PAYPAL_INFO; if there is none, the page
      // stays as it is.
      PaypalInfo info = (PaypalInfo) data.getSerializableExtra("PAYPAL_INFO");
      if (info != null) {
        // reloadData true records the link-success event.
        showBalance(viewModel.getBalanceData().getValue(),info,true);
      }

    } else if (resultCode == Activity.RESULT_CANCELED && data != null) {
      // A cancel that carries data is treated as a login error: its message is shown and the page
      // is left.
      String error = data.getStringExtra("PAYPAL_ERROR");
      Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
      getActivity().onBackPressed();
    } else if (requestCode != 2) {
      getActivity().onBackPressed();
    }

  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (dialog != null) {
      // Clears the listener so the chooser sheet, which comes from the parent, stops calling into
      // this fragment after its view is gone. The cast selects the CurrencySelectListener overload
      // of setListener.
      dialog.setListener((CurrencySelectListener) null);
    }
  }

  @Override
  public PaypalLoginView createPresenter() {
    return new PaypalWithdrawPresenter();
  }

  @Override
  public void openPaypalLogin(Balance balance) {
    // Cached first so that onActivityResult can show the balance once the login returns.
    viewModel.getBalanceData().setValue(balance);
    Intent intent = new Intent(getContext(), PaypalLoginWebViewActivity.class);
    // Request code 1 marks the first login; see onActivityResult.
    startActivityForResult(intent, 1);
  }

  @Override
  public void refreshBalance() {
    Currency defaultCurrency = AppPreferences.getDefaultCurrency();
    String code = String.format(Locale.getDefault(),
        "%s %s",
        defaultCurrency.getSymbol(),
        defaultCurrency.getCode().toUpperCase(Locale.getDefault()));

    // The minimum label is redrawn only when PayPal info is cached.
    PaypalInfo info = viewModel.getPaypalData().getValue();
    if (info != null) {
      double minimum = info.feeInfo.minWithdrawAmountUSD;
      minimumText.setText(getString(R.string.mytokens_withdraw_minimum,
          AmountFormatter.formatCeilingWithCurrency(Currency.US_DOLLAR.convertTo(defaultCurrency, minimum),
              defaultCurrency)));
    }

    parentListener.showCurrency(code,View.VISIBLE);
    // Position 0 is the BalanceItem added first in showBalance. Rebinding it redraws its amounts
    // in the new currency.
    adapter.notifyItemChanged(0);
  }

  @Override
  public void showBalance(Balance balance, PaypalInfo paypalInfo, boolean reloadData) {
    if (reloadData) {
      EventTracker.trackLinkPaypalAccountSuccess(getContext());
    }

    progressBar.setVisibility(View.GONE);

    Currency defaultCurrency = AppPreferences.getDefaultCurrency();
    // Cached before the items are built, so onAmountChanged, fired by later edits, finds the
    // PayPal info.
    viewModel.getBalanceData().setValue(balance);
    viewModel.getPaypalData().setValue(paypalInfo);

    // The minimum is converted from US dollars into the default currency before it is formatted.
    minimumText.setText(getString(R.string.mytokens_withdraw_minimum,
        AmountFormatter.formatCeilingWithCurrency(
            Currency.US_DOLLAR.convertTo(defaultCurrency, paypalInfo.feeInfo.minWithdrawAmountUSD),
            defaultCurrency)));

    // true hides the ether amount in this item.
    BaseItem balanceItem = new BalanceItem(balance, this, true);

    List<BaseItem> items = new ArrayList<>();
    items.add(balanceItem);

    PaypalRecipientViewModel paypalRecipientViewModel = new PaypalRecipientViewModel(paypalInfo, v -> {
      EventTracker.trackClickSwitchPaypalAccount(getContext());
      Intent intent = new Intent(getContext(), PaypalLoginWebViewActivity.class);
      // Request code 2 marks an account switch, which keeps this page open if it is cancelled.
      startActivityForResult(intent, 2);
    }, reloadData);

    items.add(paypalRecipientViewModel);

    // Replaces the list with the balance item at position 0 and the recipient item after it;
    // refreshBalance depends on that order.
    adapter.setItems(items, true);

  }

  @Override
  public void showError(String message) {

    // An empty or null message, such as the one the loader sends on a network failure, falls back
    // to a generic failure text.
    if (TextUtils.isEmpty(message)) {
      message = getString(R.string.fail_to_fetch_data);
    }

    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    // Also hides the spinner, so a failed load does not leave it spinning.
    progressBar.setVisibility(View.GONE);
  }

  @Override
  public void setConfirmDisabled(boolean disabled) {
    if (disabled) {
      nextButton.setEnabled(false);
      // The disabled state greys the button as well as blocking clicks.
      nextButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey));
    } else {
      nextButton.setEnabled(true);
      nextButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue));
    }
  }

  @Override
  public void onAmountChanged(double amount) {
    // amount is in the default currency, while the minimum is passed in US dollars and converted
    // by the presenter. This assumes PayPal info is cached, which showBalance does before it
    // creates any BalanceItem.
    PaypalInfo paypalInfo = viewModel.getPaypalData().getValue();
    presenter.onAmountChanged(amount, paypalInfo.feeInfo.minWithdrawAmountUSD);
  }
}
