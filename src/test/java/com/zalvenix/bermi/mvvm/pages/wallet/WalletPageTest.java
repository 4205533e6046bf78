/*
 * Checks WalletViewModel straight from the factory, without a page. The test signs a user in and
 * rewards a video, calls refreshRewardStatus, then reads each LiveData once the last one is
 * posted.
 */
package com.zalvenix.bermi.mvvm.pages.wallet;

import static com.zalvenix.bermi.wallet.WalletTesting.until;
import static org.junit.Assert.assertEquals;

import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common2.ViewModelFactory;
import com.zalvenix.bermi.retrofit.schema.RewardStatus;
import com.zalvenix.bermi.testing.AppRule;
import com.zalvenix.bermi.wallet.WalletTesting;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/** Job 19: the wallet page's reward status (get_reward_details) as its view model shows it. */
@RunWith(RobolectricTestRunner.class)
public class WalletPageTest {
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void walletPageShowsBalanceTodaysRewardsAndTheMinimum() {
        State st = app.state();
        State.User me = WalletTesting.signIn(app, "maya");
        WalletTesting.rewardTodaysVideo(st, me);
        // The app's factory builds the model with its real data sources.
        WalletViewModel vm = ViewModelFactory.getInstance(RuntimeEnvironment.getApplication())
                .create(WalletViewModel.class);
        // The refresh answers asynchronously, which is why the next step polls.
        vm.refreshRewardStatus();
        // The answer comes on the I/O thread and posts each value; the minimum is posted last.
        until(() -> vm.getMinimumWithdraw().getValue() != null);

        RewardStatus status = vm.getRewardStatus2().getValue();
        assertEquals(20, status.getTodayVideoReward());
        assertEquals(20, status.getTodayTotalReward());
        // The balance text is read from getNextPageLoadedMap.
        assertEquals("1234 BERM", vm.getNextPageLoadedMap().getValue());
        assertEquals("= 12.34 usd", vm.getFiatBalance().getValue());
        assertEquals("Minimum withdrawal: 5.00 USD", vm.getMinimumWithdraw().getValue());
        // The refresh also stores the fetched balance on the session's user.
        assertEquals(1234, (int) UserSession.getInstance().getUser().getBermToken());
    }
}
