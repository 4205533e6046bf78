package com.zalvenix.bermi.withdraw.paypal;

import static com.zalvenix.bermi.wallet.WalletTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.retrofit.schema.ExchangeRate;
import com.zalvenix.bermi.retrofit.schema.PaypalInfo;
import com.zalvenix.bermi.retrofit.schema.WithDrawAttempt;
import com.zalvenix.bermi.retrofit.schema.WithdrawConfirm;
import com.zalvenix.bermi.testing.AppRule;
import com.zalvenix.bermi.wallet.WalletTesting;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import stubserver.State;

/**
 * Job 20, PayPal: the presenters of the amount page (account check, minimum in the chosen
 * currency) and of the confirmation page (try, then confirm), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PaypalWithdrawTest {
    @Rule
    public final AppRule app = new AppRule();
    private Balance balance;
    private PaypalInfo account;
    private boolean loginOpened;
    private Boolean nextDisabled;
    private WithDrawAttempt attempt;
    private WithdrawConfirm confirmed;

    private final PaypalWithdrawView amountPage = new PaypalWithdrawView() {
        @Override
        public void openPaypalLogin(Balance b) {
            balance = b;
            loginOpened = true;
        }

        @Override
        public void showBalance(Balance b, PaypalInfo paypalInfo, boolean reloadData) {
            balance = b;
            account = paypalInfo;
        }

        @Override
        public void showError(String message) {
            throw new AssertionError(message);
        }

        @Override
        public void setConfirmDisabled(boolean disabled) {
            nextDisabled = disabled;
        }

        @Override
        public void refreshBalance() {
        }
    };

    private final PaypalBalanceContract confirmPage = new PaypalBalanceContract() {
        @Override
        public BaseItem createAddressItem(boolean showPrompt, String address) {
            return null;
        }

        @Override
        public BaseItem createBalanceItem(Balance b) {
            return null;
        }

        @Override
        public void refreshBalance() {
        }

        @Override
        public void showAttempt(WithDrawAttempt a) {
            attempt = a;
        }

        @Override
        public void showError(String error) {
            throw new AssertionError(error);
        }

        @Override
        public void showConfirm(WithdrawConfirm withdrawConfirm) {
            confirmed = withdrawConfirm;
        }
    };

    @Test
    public void paypalWithdrawNeedsALinkedAccountAndTheMinimumAndLowersTheBalance() {
        State st = app.state();
        State.User me = WalletTesting.signIn(app, "maya");
        synchronized (st) {
            me.usd = 10;
        }
        PaypalWithdrawPresenter presenter = new PaypalWithdrawPresenter();
        presenter.attachView(amountPage);
        presenter.loadData();
        until(() -> loginOpened);
        assertNull(account);

        synchronized (st) { // what user_connect_paypal_account leaves once the PayPal page answered
            me.paypalEmail = "maya@example.com";
        }
        presenter.loadData();
        until(() -> account != null);
        assertEquals("maya@example.com", account.paypalEmail);

        // The minimum (1 USD) is compared in the chosen currency: 5 BRL a dollar.
        Map<String, ExchangeRate> rates = new HashMap<>();
        rates.put("usd", rate(1));
        rates.put("brl", rate(5));
        AppPreferences.setEthExchangeRates(rates);
        AppPreferences.setDefaultCurrency(Currency.BRAZIL_REAL);
        presenter.onAmountChanged(4, account.feeInfo.minWithdrawAmountUSD);
        assertTrue(nextDisabled);
        presenter.onAmountChanged(20, account.feeInfo.minWithdrawAmountUSD);
        assertFalse(nextDisabled);

        PaypalWithdrawView2 confirmation = new PaypalWithdrawView2();
        confirmation.attachView(confirmPage);
        balance.withdrawBalance = 4; // USD, as the amount field stores it
        confirmation.showBalance(balance);
        until(() -> attempt != null);
        assertEquals(0.08, attempt.feeUSD, 1e-9);
        assertEquals(3.92, attempt.netAmountUSD, 1e-9);
        synchronized (st) {
            assertEquals(10, me.usd, 1e-9);
        }
        confirmation.confirmWithdraw(attempt);
        until(() -> confirmed != null);
        synchronized (st) {
            assertEquals(6, me.usd, 1e-9);
            assertEquals("PAYPAL", st.withdraws.get(0).coin);
            assertEquals(4, st.withdraws.get(0).amountUsd, 1e-9);
        }
    }

    private static ExchangeRate rate(double value) {
        ExchangeRate r = new ExchangeRate();
        r.value = value;
        return r;
    }
}
