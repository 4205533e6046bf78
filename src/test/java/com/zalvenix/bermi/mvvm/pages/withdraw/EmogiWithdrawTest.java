/*
 * Drives WithdrawViewModel, the model behind EmogiWithdrawActivity's pages, with no UI. The test
 * sets the server balance, loads the status, then feeds address and amount changes, which enforce
 * the minimum and cap at the balance. The test then clicks in IOST mode to get a summary and in
 * Emogi mode to confirm. Only the confirmation debits the balance and records a withdraw.
 */
package com.zalvenix.bermi.mvvm.pages.withdraw;

import static com.zalvenix.bermi.wallet.WalletTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalvenix.bermi.common2.ViewModelFactory;
import com.zalvenix.bermi.testing.AppRule;
import com.zalvenix.bermi.wallet.WalletTesting;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/** Job 20, IOST: the view model behind EmogiWithdrawActivity's pages, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EmogiWithdrawTest {
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void iostWithdrawKeepsToTheMinimumAndTheBalanceAndTakesTwoSteps() {
        State st = app.state();
        State.User me = WalletTesting.signIn(app, "maya");
        synchronized (st) {
            // Written under the state's monitor because the server reads it from another thread.
            me.bermToken = 800;
        }
        WithdrawViewModel vm = ViewModelFactory.getInstance(RuntimeEnvironment.getApplication())
                .create(WithdrawViewModel.class);
        // With no status handed in, the model loads one itself, so the 800 balance comes from the
        // server.
        vm.onRewardStatus(null);
        until(() -> "800 BERM".equals(vm.getBalanceText2().getValue()));
        assertEquals("Minimum withdrawal: 5.00 USD", vm.getMinWithdrawText2().getValue());

        // 5 USD at 0.01 USD a BERM: 500 BERM at least; an address is needed too; more than the
        // balance becomes the balance.
        vm.onAddressChanged("iost-wallet-1");
        // 400 BERM is 4.00 USD, below the 5.00 minimum: the text is kept but withdrawing stays
        // off.
        assertEquals("400", vm.onAmountChanged("400"));
        assertFalse(vm.getCanWithdraw2().getValue());
        // onAmountChanged returns the text to show, and 5000 is cut to the 800 balance.
        assertEquals("800", vm.onAmountChanged("5000"));
        assertEquals("600", vm.onAmountChanged("600"));
        assertTrue(vm.getCanWithdraw2().getValue());
        // 600 × 0.01 = 6.00 USD, within the 5.00 minimum and the 800 balance.
        assertEquals("≈ $6.00", vm.getFiatText().getValue());

        // Address page: the click asks for a summary; summary page: the click confirms it.
        vm.selectIostMode();
        // In IOST mode the click only fetches the summary and fires the navigate event.
        vm.onWithdrawClicked();
        until(() -> vm.getNavigateEvent2().getValue() != null);
        assertEquals("10", vm.getFeeText2().getValue());
        // The summary subtracts the fee: 600 − 10 = 590.
        assertEquals("590", vm.getStatusText2().getValue());
        synchronized (st) {
            // Asking for the summary moves no tokens.
            assertEquals(800, me.bermToken);
        }
        vm.selectEmogiMode();
        // The same click in Emogi mode confirms the withdraw.
        vm.onWithdrawClicked();
        until(() -> vm.getWithdrawDoneEvent2().getValue() != null);
        synchronized (st) {
            // The confirmation debits the balance: 800 − 600 = 200.
            assertEquals(200, me.bermToken);
            State.Withdraw w = st.withdraws.get(0);
            assertEquals("EMOJI", w.coin);
            assertEquals(600, w.amountEmoji);
            assertEquals("iost-wallet-1", w.destination);
        }
        // The done event yields its content the first time it is read.
        assertNotNull(vm.getWithdrawDoneEvent2().getValue().getContentIfNotHandled());
    }
}
