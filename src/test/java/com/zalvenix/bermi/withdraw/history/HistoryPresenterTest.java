/*
 * Seeds one BERM-to-USD conversion and one successful ETH withdrawal for a fresh user. It attaches
 * a recording view to HistoryPresenterImpl and waits on the main looper for the first list the
 * presenter shows. The rows must come newest first, each as its own history type. The rating
 * prompt depends on the successful withdrawal and on a stored flag.
 */
package com.zalvenix.bermi.withdraw.history;

import static com.zalvenix.bermi.wallet.WalletTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvenix.bermi.common.cache.PreferenceStore;
import com.zalvenix.bermi.retrofit.schema.LuckyDrawHistory;
import com.zalvenix.bermi.retrofit.schema.TokenHistoryWrapper;
import com.zalvenix.bermi.retrofit.schema.WithDrawHistory;
import com.zalvenix.bermi.testing.AppRule;
import com.zalvenix.bermi.wallet.WalletTesting;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;

/** Job 21: get_cash_out_history as the history page's presenter reads it, and the rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class HistoryPresenterTest {
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void historyComesNewestFirstAndAsksForARatingUntilOneWasShown() {
        State st = app.state();
        State.User me = WalletTesting.signIn(app, "maya");
        synchronized (st) {
            // 300 BERM converted to 3 USD, stamped earlier than the withdrawal added below, so it
            // must come second.
            State.Conversion c = new State.Conversion();
            c.id = 1;
            c.userHash = me.userHash;
            c.berm = 300;
            c.usd = 3;
            c.createdAt = "2024-01-02 10:00:00";
            st.conversions.add(c);
        }
        WalletTesting.addEthWithdrawal(st, me);
        List<List<TokenHistoryWrapper.TokenHistory>> shown = new ArrayList<>();
        HistoryPresenterImpl presenter = new HistoryPresenterImpl();
        // Attaching the view starts the fetch; showError throws, so a failed request fails the
        // test.
        presenter.attachView(new HistoryView() {
            @Override
            public void refreshBalance() {
            }

            @Override
            public void showHistories(List<TokenHistoryWrapper.TokenHistory> histories) {
                shown.add(histories);
            }

            @Override
            public void showError(String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        until(() -> !shown.isEmpty());
        List<TokenHistoryWrapper.TokenHistory> rows = shown.get(0);
        assertEquals(2, rows.size());
        // The withdrawal row keeps its ETH method and transaction id from the server record. The
        // conversion is read back as a LuckyDrawHistory with its 300 BERM.
        WithDrawHistory withdraw = (WithDrawHistory) rows.get(0);
        assertEquals(WithDrawHistory.Method.ETH, withdraw.method);
        assertEquals("0xfeed", withdraw.getTransactionId());
        assertEquals(300, ((LuckyDrawHistory) rows.get(1)).getBermToken());

        // A successful withdrawal asks for a rating, until the rate dialog has been shown once.
        assertTrue(presenter.hasSuccessfulWithdraw());
        // Once the rate dialog is marked as shown, the same successful withdrawal no longer asks
        // for a rating.
        PreferenceStore.setRateDialogDisplayed(true);
        assertFalse(presenter.hasSuccessfulWithdraw());
    }
}
