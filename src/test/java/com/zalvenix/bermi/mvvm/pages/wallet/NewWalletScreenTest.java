/*
 * Checks the wallet page as SingleFragmentActivity shows it. The setup signs a user in and has the
 * server state reward today's video. The page is then built from an intent whose extra names
 * WalletFragment. The test waits for the reward texts to render, then checks the intents its
 * withdraw and history buttons start.
 */
package com.zalvenix.bermi.mvvm.pages.wallet;

import static com.zalvenix.bermi.wallet.WalletTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.mvvm.pages.SingleFragmentActivity;
import com.zalvenix.bermi.mvvm.pages.withdraw.EmogiWithdrawActivity;
import com.zalvenix.bermi.retrofit.schema.RewardStatus;
import com.zalvenix.bermi.testing.AppRule;
import com.zalvenix.bermi.wallet.WalletTesting;
import com.zalvenix.bermi.withdraw.WithdrawActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/**
 * Job 19, the wallet page as the profile's wallet card opens it: reward status
 * (get_reward_details), the IOST withdraw with that status, and the history.
 */
@RunWith(RobolectricTestRunner.class)
public class NewWalletScreenTest {
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void walletPageShowsTodaysRewardsAndOpensWithdrawAndHistory() {
        // Signing in and rewarding the video happen before the page exists, so its first load sees
        // both.
        State st = app.state();
        State.User me = WalletTesting.signIn(app, "maya");
        WalletTesting.rewardTodaysVideo(st, me);
        // The extra carries the fragment class that SingleFragmentActivity shows.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SingleFragmentActivity.class)
                .putExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", WalletFragment.class);
        // setup() runs the activity through create, start and resume.
        SingleFragmentActivity page = Robolectric.buildActivity(SingleFragmentActivity.class, open).setup().get();
        // The minimum is posted after the other values, so once it shows, the balance and reward
        // texts are set too.
        until(() -> "Minimum withdrawal: 5.00 USD".equals(text(page, R.id.minimumWithdrawText)));
        assertEquals("1234 BERM", text(page, R.id.bermBalanceTextView));
        // At 0.01 USD a BERM, 1234 BERM × 0.01 = 12.34 USD.
        assertEquals("= 12.34 usd", text(page, R.id.fiatBalanceTextView));
        assertEquals("20", text(page, R.id.videoRewardText));
        assertEquals("20", text(page, R.id.totalRewardText));

        page.findViewById(R.id.withdrawIOSTButton).performClick();
        // getNextStartedActivity removes the intent it returns, so the call after the history
        // click gets that intent and not this one.
        Intent iost = shadowOf(page).getNextStartedActivity();
        assertEquals(EmogiWithdrawActivity.class.getName(), iost.getComponent().getClassName());
        // The IOST page receives the reward status the wallet loaded, with its 1234 balance.
        RewardStatus status = iost.getParcelableExtra(EmogiWithdrawActivity.ARG_REWARD_STATUS);
        assertNotNull(status);
        assertEquals(1234, status.getBalance().getEmogi());

        page.findViewById(R.id.withdrawHistoryEntrance).performClick();
        Intent history = shadowOf(page).getNextStartedActivity();
        assertEquals(WithdrawActivity.class.getName(), history.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check.
        assertEquals(2, history.getIntExtra("EXTRA_PAGE", 0));
    }

    /**
     * Returns null for a view that is not there, so an until condition is false instead of
     * throwing.
     */
    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
