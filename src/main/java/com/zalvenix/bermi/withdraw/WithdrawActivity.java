/*
 * Hosts one withdraw page fragment under a shared header whose title, colours and currency picker
 * the page sets through the WithdrawView methods. The first page is chosen from the EXTRA_PAGE
 * intent extra. A single CurrencyChooserSheet is created in initViews and handed to pages on
 * request, so every page shares that one sheet and sets its own listener on it.
 */
package com.zalvenix.bermi.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseFragment;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.FragmentHostActivity;
import com.zalvenix.bermi.withdraw.b.WithdrawFragment;
import com.zalvenix.bermi.withdraw.history.TokenHistoryFragment;
import com.zalvenix.bermi.withdraw.paypal.PaypalWithdrawFragment;
import com.zalvenix.bermi.withdraw.share.WithdrawShareFragment;

public class WithdrawActivity extends FragmentHostActivity implements WithdrawView {
    private ViewGroup headerView;
    private TextView titleView;
    private TextView currencyPicker;
    private ViewGroup currencyPickerContainer;
    private CurrencyChooserSheet currencyChooser;

    /**
     * Maps a page index to a fragment: 0 is the PayPal withdraw page, 1 the withdraw page, 3 the
     * share page with PayPal mode off, and any other value, including the default 2, the token
     * history page.
     */
    private BaseFragment createPage(int position) {
        switch (position) {
            case 0:
                return PaypalWithdrawFragment.newInstance();
            case 1:
                return WithdrawFragment.newInstance();
            case 3:
                return WithdrawShareFragment.newInstance(
                        false);
            default:
                return TokenHistoryFragment.newInstance();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.title);
        headerView = findViewById(R.id.header);
        currencyPicker = findViewById(R.id.currency_picker);
        currencyPickerContainer = findViewById(R.id.currency_picker_container);
        // Created once per activity, and getCurrencyChooser returns this same instance, so it is
        // only non-null after initViews has run.
        currencyChooser = new CurrencyChooserSheet(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public CurrencyChooserSheet getCurrencyChooser() {
        return currencyChooser;
    }

    @Override
    public void showTitle(CharSequence title, int backgroundRes,
                          int textColor) {
        titleView.setText(title);
        titleView.setTextColor(textColor);
        headerView.setBackgroundResource(backgroundRes);
    }

    @Override
    public void showCurrency(CharSequence currency, int visibility) {
        currencyPicker.setText(currency);
        currencyPickerContainer.setVisibility(visibility);
        // Each call replaces the previous click listener; a click logs the event and opens the
        // shared currency sheet.
        currencyPickerContainer.setOnClickListener((v) -> {
            EventTracker.trackClickCurrencySwitcher(this);
            currencyChooser.show();
        });
    }

    @Override
    public BaseFragment createInitialFragment(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Falls back to 2 when there is no intent or no extra, which createPage turns into the
        // history page; EXTRA_PAGE 0 opens the PayPal page instead.
        int page = 2;
        if (intent != null) {
            page = intent.getIntExtra("EXTRA_PAGE", 2);
        }
        return createPage(page);
    }

}
