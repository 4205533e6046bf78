/*
 * Drives the withdraw screens against the server state. Each test opens a page, types into its
 * inputs and taps next twice, once to try and once to confirm, waiting on the main looper for each
 * answer. It then checks the user's balance and recorded withdrawals under the state's lock. The
 * PayPal test also plays the sign-in itself: it fetches the sign-in address from the local server
 * without following redirects and hands the redirect target to the login page's WebViewClient. The
 * login result is then fed back to the withdraw page. Every test starts from the same user,
 * holding 30 USD and 800 BERM.
 */
package com.zalvenix.bermi.withdraw;

import static com.zalvenix.bermi.wallet.WalletTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common2.RepositoryProvider;
import com.zalvenix.bermi.mvvm.pages.withdraw.EmogiWithdrawActivity;
import com.zalvenix.bermi.retrofit.schema.ExchangeRate;
import com.zalvenix.bermi.testing.AppRule;
import com.zalvenix.bermi.wallet.WalletTesting;
import com.zalvenix.bermi.withdraw.paypal.PaypalLoginWebViewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import stubserver.State;

/**
 * Job 20 from its screens: PayPal through the payment service's sign-in page (played by the
 * stand-in server's /signin/authorize), ETH, IOST; the result page; the USD amount replayed in
 * the chosen currency when the PayPal page comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawScreensTest {
    @Rule
    public final AppRule app = new AppRule();
    /**
     * Forty hex digits after 0x, in mixed case; the ETH test uses it as the address that passes
     * where a short one fails.
     */
    private static final String ADDRESS = "0x0123456789abcdef0123456789ABCDEF01234567";
    private State st;
    private State.User me;

    @Before
    public void setUp() {
        // The server thread shares this state object, so each read or write of it in this class is
        // synchronized on it.
        st = app.state();
        me = WalletTesting.signIn(app, "maya");
        synchronized (st) {
            // These balances underlie every worked number below: 30 USD for PayPal and ETH, 800
            // BERM for IOST.
            me.usd = 30;
            me.bermToken = 800;
        }
    }

    /**
     * Builds WithdrawActivity and fully sets it up on the tab given by EXTRA_PAGE; the tests use 0
     * for PayPal and 1 for ETH.
     */
    private static WithdrawActivity page(int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class).putExtra("EXTRA_PAGE", page);
        return Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
    }

    @Test
    public void paypalConnectsThroughThePaymentPageThenTriesAndConfirms() throws Exception {
        WithdrawActivity withdraw = page(0);
        // The page asks for the PayPal login by starting it for a result; the test waits until
        // that request has been queued.
        until(() -> shadowOf(withdraw).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult login = shadowOf(withdraw).getNextStartedActivityForResult();
        assertEquals(PaypalLoginWebViewActivity.class.getName(), login.intent.getComponent().getClassName());

        // The login intent is built into a real activity, so its WebView and client exist to be
        // driven.
        PaypalLoginWebViewActivity paypal = Robolectric.buildActivity(PaypalLoginWebViewActivity.class, login.intent).setup().get();
        WebView web = paypal.findViewById(R.id.web_view);
        Uri signIn = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("www.paypal.com", signIn.getHost());
        // Decoded, the redirect_uri parameter must point at the payout host; the sign-in redirect
        // below carries that address back.
        assertTrue(Uri.decode(signIn.getQueryParameter("redirect_uri")).startsWith("https://payout.example/"));
        // The payment service's page, played by the stand-in: it redirects back with a code.
        HttpURLConnection page = (HttpURLConnection) new URL("http://localhost:8975" + signIn.getEncodedPath()
                + "?" + signIn.getEncodedQuery()).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read. That header
        // holds the return address with its code, which goes to the WebView client.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location")));
        // Handling that address finishes the login page with RESULT_OK and a result intent.
        until(paypal::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(paypal).getResultCode());

        // Robolectric does not pass results between these activities by itself, so the login's
        // result intent is handed to the withdraw page by hand. The page then shows the connected
        // email.
        shadowOf(withdraw).receiveResult(login.intent, Activity.RESULT_OK, shadowOf(paypal).getResultIntent());
        until(() -> "maya@example.com".equals(text(withdraw, R.id.paypal_email)));
        ((EditText) withdraw.findViewById(R.id.withdraw_amount)).setText("0.5");
        assertFalse(withdraw.findViewById(R.id.next).isEnabled()); // under the 1 USD minimum
        ((EditText) withdraw.findViewById(R.id.withdraw_amount)).setText("4");
        assertTrue(withdraw.findViewById(R.id.next).isEnabled());
        // The first tap tries the withdrawal and shows the fee: 4 USD less a 0.08 USD fee (2% of
        // 4) leaves 3.92 USD.
        withdraw.findViewById(R.id.next).performClick();
        until(() -> "0.08 USD".equals(text(withdraw, R.id.withdraw_fee_amount)));
        assertEquals("3.92 USD", text(withdraw, R.id.withdraw_total_amount));
        // The second tap confirms; the result page is recognised by its share button appearing.
        withdraw.findViewById(R.id.next).performClick();
        until(() -> withdraw.findViewById(R.id.facebook_share) != null);
        synchronized (st) {
            // 30 USD less the 4 withdrawn leaves 26, and the record names PAYPAL as its coin.
            assertEquals(26, me.usd, 1e-9);
            assertEquals("PAYPAL", st.withdraws.get(0).coin);
        }
    }

    @Test
    public void comingBackToThePaypalPageKeepsTheAmountInTheChosenCurrency() {
        Map<String, ExchangeRate> rates = new HashMap<>();
        rates.put("usd", rate(1));
        rates.put("brl", rate(5));
        AppPreferences.setEthExchangeRates(rates);
        // With 5 BRL to the USD and BRL chosen, amounts are typed and checked in BRL.
        AppPreferences.setDefaultCurrency(Currency.BRAZIL_REAL);
        synchronized (st) {
            // A PayPal email already stored lets the page show it without going through the login
            // step.
            me.paypalEmail = "maya@example.com";
        }
        WithdrawActivity withdraw = page(0);
        until(() -> "maya@example.com".equals(text(withdraw, R.id.paypal_email)));
        ((EditText) withdraw.findViewById(R.id.withdraw_amount)).setText("4");
        assertFalse(withdraw.findViewById(R.id.next).isEnabled()); // the 1 USD minimum is 5 BRL
        ((EditText) withdraw.findViewById(R.id.withdraw_amount)).setText("10"); // 10 BRL = 2 USD
        withdraw.findViewById(R.id.next).performClick();
        // Waiting for a fee text means the try step has answered before the back press.
        until(() -> text(withdraw, R.id.withdraw_fee_amount) != null);
        // Going back returns to the amount step. It must show 10 again, in BRL rather than the 2
        // USD it stands for, and keep next enabled.
        withdraw.onBackPressed();
        until(() -> "10".equals(text(withdraw, R.id.withdraw_amount)));
        assertTrue(withdraw.findViewById(R.id.next).isEnabled());
    }

    @Test
    public void ethNeedsAnAddressThenTriesAndConfirms() {
        WithdrawActivity withdraw = page(1);
        // The ETH tab adds an address field; waiting for it means that step is laid out.
        until(() -> withdraw.findViewById(R.id.eth_address) != null);
        ((EditText) withdraw.findViewById(R.id.withdraw_amount)).setText("20");
        ((EditText) withdraw.findViewById(R.id.eth_address)).setText("0x1234");
        // 0x1234 is too short to pass as an address, so next stays off even with a valid amount.
        assertFalse(withdraw.findViewById(R.id.next).isEnabled());
        ((EditText) withdraw.findViewById(R.id.eth_address)).setText(ADDRESS);
        assertTrue(withdraw.findViewById(R.id.next).isEnabled());
        ((EditText) withdraw.findViewById(R.id.withdraw_amount)).setText("9");
        assertFalse(withdraw.findViewById(R.id.next).isEnabled()); // under the 10 USD minimum
        ((EditText) withdraw.findViewById(R.id.withdraw_amount)).setText("20");
        withdraw.findViewById(R.id.next).performClick();
        // 20 USD less a 1.5 USD fee nets 18.5 USD, shown with its ETH worth: 18.5 × 0.0005 =
        // 0.00925.
        until(() -> "0.00925 ETH / 18.5 USD".equals(text(withdraw, R.id.withdraw_total_amount)));
        withdraw.findViewById(R.id.next).performClick();
        until(() -> withdraw.findViewById(R.id.facebook_share) != null);
        synchronized (st) {
            // 30 USD less 20 leaves 10, and the typed address is recorded as the destination.
            assertEquals(10, me.usd, 1e-9);
            assertEquals(ADDRESS, st.withdraws.get(0).destination);
        }
    }

    @Test
    public void iostShowsTheSummaryBeforeItConfirms() {
        // The IOST page needs the reward status in its intent, so it is fetched synchronously from
        // the repository before the activity is built.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmogiWithdrawActivity.class)
                .putExtra("ARG_REWARD_STATUS", RepositoryProvider.provideRepository(RuntimeEnvironment.getApplication())
                        .getRewardStatus().blockingFirst());
        EmogiWithdrawActivity iost = Robolectric.buildActivity(EmogiWithdrawActivity.class, intent).setup().get();
        until(() -> iost.findViewById(R.id.addressInput) != null);
        ((EditText) iost.findViewById(R.id.amountInput)).setText("600");
        ((EditText) iost.findViewById(R.id.addressInput)).setText("iost-wallet-1");
        iost.findViewById(R.id.nextButton).performClick();
        // 600 BERM less a 10 BERM fee nets 590; the summary also repeats the typed address.
        until(() -> "590".equals(text(iost, R.id.netReceivedView)));
        assertEquals("iost-wallet-1", text(iost, R.id.addressView));
        assertEquals("10", text(iost, R.id.withdrawalFeeView));
        iost.findViewById(R.id.nextButton).performClick();
        until(iost::isFinishing);
        // Confirming finishes this page and starts an activity whose EXTRA_PAGE is 3; the default
        // of 0 would fail the check if the extra were absent.
        assertEquals(3, shadowOf(iost).getNextStartedActivity().getIntExtra("EXTRA_PAGE", 0));
        synchronized (st) {
            // 800 BERM less the 600 withdrawn leaves 200.
            assertEquals(200, me.bermToken);
        }
    }

    /**
     * Returns null while the view does not exist yet, so the waits above can poll before a step is
     * laid out.
     */
    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Builds an exchange rate holding only its value, read in these tests as units of the currency
     * per USD.
     */
    private static ExchangeRate rate(double value) {
        ExchangeRate r = new ExchangeRate();
        r.value = value;
        return r;
    }
}
