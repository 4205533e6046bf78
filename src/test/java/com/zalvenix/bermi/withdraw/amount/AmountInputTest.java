/*
 * Binds one BalanceItem row outside any list and types into its amount field. It checks the
 * conversion from the chosen currency to USD, the cap at the balance, and what the listener is
 * told. With 5 BRL to the USD, a 10 USD balance shows as 50 BRL.
 */
package com.zalvenix.bermi.withdraw.amount;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.retrofit.schema.ExchangeRate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The amount row of the PayPal and ETH pages: typed in the chosen currency, kept within the
 * balance, stored in USD.
 */
@RunWith(RobolectricTestRunner.class)
public class AmountInputTest {

    @Test
    public void amountIsTypedInTheChosenCurrencyCappedAtTheBalanceAndKeptInUsd() {
        Map<String, ExchangeRate> rates = new HashMap<>();
        rates.put("usd", rate(1));
        rates.put("brl", rate(5));
        rates.put("eth", rate(0.0005));
        AppPreferences.setEthExchangeRates(rates);
        AppPreferences.setDefaultCurrency(Currency.BRAZIL_REAL);
        Balance balance = new Balance();
        balance.usd = 10.0;
        List<Double> told = new ArrayList<>();
        // The listener is told each amount in the typed currency, not in USD; told keeps every
        // call.
        BalanceItem item = new BalanceItem(balance, told::add, false);
        // A bare FrameLayout is enough of a parent to create the row's views.
        BalanceItem.BalanceViewHolder row = item.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()));
        item.bind(row, 0);
        assertEquals("Available: 50 BRL", row.availableAmountView.getText().toString());
        assertEquals("BRL", row.currencyView.getText().toString());

        row.withdrawAmountInput.setText("25");
        // 25 BRL / 5 = 5 USD is stored on the balance, and the ETH line shows 5 × 0.0005 = 0.0025
        // ETH.
        assertEquals(5, balance.withdrawBalance, 1e-9);
        assertEquals(25, told.get(told.size() - 1), 1e-9);
        assertEquals("0.0025 ETH", row.ethAmountView.getText().toString());

        // More than the balance is written back as the balance.
        row.withdrawAmountInput.setText("80");
        // 80 BRL is over the 50 BRL balance, so the field is rewritten to 50. The stored amount
        // becomes the full 10 USD, and the listener hears 50.
        assertEquals("50", row.withdrawAmountInput.getText().toString());
        assertEquals(10, balance.withdrawBalance, 1e-9);
        assertEquals(50, told.get(told.size() - 1), 1e-9);

        // bound again to another balance, as a recycled row is: an edit goes to that one, once
        Balance other = new Balance();
        other.usd = 10.0;
        // The new item bound to the same row must take over the field's watcher. Otherwise the old
        // balance would change too, or the listener would be told twice.
        new BalanceItem(other, told::add, false).bind(row, 0);
        told.clear();
        row.withdrawAmountInput.setText("5");
        // One call shows a single watcher: 5 BRL gives 1 USD on the new balance, while the old one
        // keeps its 10.
        assertEquals(1, told.size());
        assertEquals(1, other.withdrawBalance, 1e-9);
        assertEquals(10, balance.withdrawBalance, 1e-9);
    }

    private static ExchangeRate rate(double value) {
        ExchangeRate r = new ExchangeRate();
        r.value = value;
        return r;
    }
}
