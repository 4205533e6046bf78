package com.zalvenix.bermi.withdraw.b;

import static com.zalvenix.bermi.wallet.WalletTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.retrofit.schema.EthMinimumFee;
import com.zalvenix.bermi.retrofit.schema.WithDrawAttempt;
import com.zalvenix.bermi.retrofit.schema.WithdrawConfirm;
import com.zalvenix.bermi.testing.AppRule;
import com.zalvenix.bermi.wallet.WalletTesting;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/**
 * Job 20, ETH: the amount page's presenter (balance and fee estimate, minimum, address) and the
 * confirmation page's presenter (try, confirm), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class EthWithdrawTest {
    @Rule
    public final AppRule app = new AppRule();
    private static final String ADDRESS = "0x" + "0123456789abcdef0123456789ABCDEF01234567";

    private Balance balance;
    private EthMinimumFee fee;
    private Boolean nextDisabled;
    private String error = "none";
    private WithDrawAttempt attempt;
    private WithdrawConfirm confirmed;

    @Test
    public void ethWithdrawNeedsTheMinimumAndAnAddressAndLowersTheBalance() {
        State st = app.state();
        State.User me = WalletTesting.signIn(app, "maya");
        synchronized (st) {
            me.usd = 30;
        }
        WithdrawPresenterImpl amountPage = new WithdrawPresenterImpl();
        amountPage.attachView(new WithdrawView() {
            @Override
            public void showBalance(Balance b, EthMinimumFee minimumFee) {
                balance = b;
                fee = minimumFee;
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
        });
        amountPage.loadData();
        until(() -> fee != null);
        assertEquals(10, fee.minWithdrawAmountUSD, 1e-9);
        assertEquals(30, balance.usd, 1e-9);

        amountPage.onAmountChanged(20, fee.minWithdrawAmountUSD);
        amountPage.onAddressChanged("0x1234");
        assertTrue(nextDisabled);
        amountPage.onAddressChanged(ADDRESS);
        assertFalse(nextDisabled);
        amountPage.onAmountChanged(9, fee.minWithdrawAmountUSD);
        assertTrue(nextDisabled);

        EthWithdrawPresenterImpl confirmPage = new EthWithdrawPresenterImpl();
        confirmPage.attachView(new EthWithdrawRouter() {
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
            public void showError(String message) {
                error = message;
            }

            @Override
            public void showConfirm(WithdrawConfirm withdrawConfirm) {
                confirmed = withdrawConfirm;
            }
        });
        // Opened without a balance (nothing chosen on the amount page): nothing is sent.
        confirmPage.tryWithdraw(null, ADDRESS);
        assertEquals(null, error);

        balance.withdrawBalance = 20;
        confirmPage.tryWithdraw(balance, amountPage.getAddress());
        until(() -> attempt != null);
        assertEquals(18.5, attempt.netAmountUSD, 1e-9); // 1.5 USD fee
        confirmPage.confirmWithdraw(attempt);
        until(() -> confirmed != null);
        synchronized (st) {
            assertEquals(10, me.usd, 1e-9);
            State.Withdraw w = st.withdraws.get(0);
            assertEquals("ETH", w.coin);
            assertEquals(ADDRESS, w.destination);
        }
    }
}
