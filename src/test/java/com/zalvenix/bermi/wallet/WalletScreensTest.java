package com.zalvenix.bermi.wallet;

import static com.zalvenix.bermi.wallet.WalletTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.common.cache.PreferenceStore;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.withdraw.WithdrawActivity;
import com.zalvenix.bermi.withdraw.history.RateDialog;

import org.junit.Before;
import com.zalvenix.bermi.testing.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/**
 * Jobs 19 and 21 from the wallet screen: balance in the chosen currency and in ETH, the currency
 * picker (stored as the default currency), the withdraw history with its transaction links, and
 * the rate dialog after a successful withdrawal (once).
 */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {
    @Rule
    public final AppRule app = new AppRule();
    private State st;
    private State.User me;

    @Before
    public void setUp() {
        st = app.state();
        me = WalletTesting.signIn(app, "maya");
        synchronized (st) {
            me.bermToken = 1234;
            me.usd = 20;
        }
    }

    @Test
    public void walletShowsTheBalanceInTheChosenCurrencyAndInEth() {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        View panel = wallet.findViewById(R.id.account_panel);
        until(() -> texts(panel).contains("1234"));

        wallet.findViewById(R.id.currency_picker_container).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        until(() -> withText(sheet.getWindow().getDecorView(), "Brazilian real (R$)") != null
                && sheet.findViewById(R.id.loading_overlay).getVisibility() == View.GONE);
        withText(sheet.getWindow().getDecorView(), "Brazilian real (R$)").performClick();
        // The panel rebinds on its next layout pass, which needs a frame (idle() alone runs none).
        waitQuietly(() -> texts(panel).contains("100 BRL *") && texts(panel).contains("0.01 ETH **"));

        // The choice is stored as the default currency and every amount follows it (5 BRL a dollar).
        assertEquals(Currency.BRAZIL_REAL, AppPreferences.getDefaultCurrency());
        assertEquals("R$ BRL", ((android.widget.TextView) wallet.findViewById(R.id.currency_picker)).getText().toString());
        assertTrue(texts(panel).toString(), texts(panel).contains("100 BRL *"));
        assertTrue(texts(panel).toString(), texts(panel).contains("0.01 ETH **"));
    }

    @Test
    public void historyListsWithdrawalsWithTheirLinksAndAsksForARatingOnce() {
        WalletTesting.addEthWithdrawal(st, me);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        View panel = wallet.findViewById(R.id.account_panel);
        until(() -> texts(panel).contains("1234"));
        ((View) withText(panel, wallet.getString(R.string.nav_cash_out_history)).getParent()).performClick(); // its card
        ShadowActivity.IntentForResult opened = shadowOf(wallet).getNextStartedActivityForResult();
        // a fragment's request code (100) goes through the activity's result registry under another number
        assertEquals(2, opened.intent.getIntExtra("EXTRA_PAGE", 0));

        WithdrawActivity history = Robolectric.buildActivity(WithdrawActivity.class, opened.intent).setup().get();
        View list = history.findViewById(R.id.recyclerView);
        until(() -> texts(list).contains("Cash out done"));
        assertTrue(texts(list).contains("To wallet …ab12"));
        assertTrue(texts(list).contains("-12.000 USD"));
        ((androidx.recyclerview.widget.RecyclerView) list).findContainingItemView(withText(list, "Cash out done"))
                .performClick(); // the row opens its details
        android.widget.TextView details = list.findViewById(R.id.details);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals("https://etherscan.io/tx/0xfeed",
                ((android.text.Spanned) details.getText()).getSpans(0, details.length(), android.text.style.URLSpan.class)[0].getURL());

        // Back from a history with a successful withdrawal asks the wallet to show the rate dialog.
        history.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        shadowOf(wallet).receiveResult(opened.intent, Activity.RESULT_OK, null);
        waitQuietly(() -> rateDialog(wallet) != null);
        assertTrue(fragments(wallet), rateDialog(wallet) instanceof RateDialog);
        assertTrue(PreferenceStore.getRateDialogDisplayed().blockingFirst());

        // Once shown, the history no longer asks for it.
        WithdrawActivity again = Robolectric.buildActivity(WithdrawActivity.class, opened.intent).setup().get();
        until(() -> texts(again.findViewById(R.id.recyclerView)).contains("Cash out done"));
        again.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    /** The wallet fragment's RateDialog, if it shows one. */
    private static Fragment rateDialog(WalletActivity wallet) {
        for (Fragment f : wallet.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof WalletFragment)) continue;
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof RateDialog) return c;
            }
        }
        return null;
    }

    private static String fragments(WalletActivity wallet) {
        StringBuilder sb = new StringBuilder();
        for (Fragment f : wallet.getSupportFragmentManager().getFragments()) {
            sb.append(f).append(f.isAdded() ? " " : " (not added) ").append(f.getChildFragmentManager().getFragments()).append("; ");
        }
        return sb.toString();
    }

    /** Runs frames until done holds or AppRule.waitFor gives up (20 s); the assertions that follow say what was wrong. */
    private static void waitQuietly(java.util.function.BooleanSupplier done) {
        try {
            until(done);
        } catch (AssertionError timedOut) {
            // reported by the assertion that follows
        }
    }

    private static java.util.List<String> texts(View root) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root instanceof android.widget.TextView) out.add(((android.widget.TextView) root).getText().toString());
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    private static android.widget.TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.widget.TextView found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
