/*
 * Sits between the trending screen and TrendingRepository. View requests go to the repository,
 * whose results return through the show callbacks and become badge states, dialogs, token credits
 * and cached reward settings. attachView sets the view and detach clears it, and each callback
 * that touches the view returns early while it is null. Between onCreate and onDestroy it also
 * refetches status on EnabledFlag events while a view is attached.
 */
package com.zalvenix.bermi.video.trending;

import androidx.core.util.Pair;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.base.resource.ResourceProvider;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.state.ActionFlag;
import com.zalvenix.bermi.common.state.EnabledFlag;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.retrofit.schema.ChallengeDisplayObject;
import com.zalvenix.bermi.retrofit.schema.ChallengeStatus;
import com.zalvenix.bermi.retrofit.schema.CheckInResult;
import com.zalvenix.bermi.retrofit.schema.CheckInStatus;
import com.zalvenix.bermi.retrofit.schema.DailyCheckInResult;
import com.zalvenix.bermi.retrofit.schema.DailyCheckInStatus;
import com.zalvenix.bermi.retrofit.schema.IntradayCheckInRecord;
import com.zalvenix.bermi.retrofit.schema.IntradayCheckInResult;
import com.zalvenix.bermi.retrofit.schema.Notification;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrendingPresenter implements CheckInPresenter {

    /**
     * Null until attachView and again after detach; it is checked before every use.
     */
    private ChallengeView view;
    private CheckInView repository;
    private ResourceProvider user;

    /**
     * The repository is created and attached at once, so its callbacks can reach this presenter
     * before any view exists; they then do nothing.
     */
    public TrendingPresenter(ResourceProvider user) {
        repository = new TrendingRepository();
        repository.attach(this);
        this.user = user;
    }

    /**
     * Runs on attach so that the view sets its initial badge and container visibility.
     */
    private void notifyView() {
        if (view == null) {
            return;
        }

        view.hideLoading();
    }

    @Override
    public void checkIn() {
        repository.checkIn();
    }

    @Override
    public void clearCheckInState() {
    }

    @Override
    public void showMessage(String message) {
        if (view == null) {
            return;
        }

        view.showMessage(message);
    }

    @Override
    public void fetchChallengeStatus() {
        repository.fetchChallengeStatus();
    }

    @Override
    public void fetchCheckInStatus() {
        repository.fetchCheckInStatus();
    }

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Refetches both statuses after login, but only while a view can receive them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(EnabledFlag login) {
        if (view != null) {
            repository.fetchCheckInStatus();
            repository.fetchChallengeStatus();
        }
    }

    @Override
    public void attachView(ChallengeView view) {
        this.view = view;
        notifyView();
    }

    @Override
    public void detach() {
        view = null;
    }

    /**
     * Caches the first reward, the last reward and the number of days (for example, [5, 10, 20]
     * stores 5, 20 and 3).
     */
    @Override
    public void showCheckInStatus(CheckInStatus response) {
        if (view == null) {
            return;
        }

        DailyCheckInStatus dailyCheckInStatus = response.getDailyCheckIn();
        List<Integer> dailyRewards = dailyCheckInStatus != null ? dailyCheckInStatus.getDailyRewards() : null;
        if (dailyRewards != null && !dailyRewards.isEmpty()) {
            AppPreferences.setFirstDayCheckinBonus(dailyRewards.get(0));
            AppPreferences.setSevenDayCheckinBonus(dailyRewards.get(dailyRewards.size() - 1));
            AppPreferences.setTotalCheckInDays(dailyRewards.size());
        }
        // Logged-out users always see the first day's reward and stop here.
        if (!UserSession.getInstance().isLoggedIn() && dailyCheckInStatus != null && !dailyCheckInStatus.getDailyRewards().isEmpty()) {
            view.showCurrentDay(dailyCheckInStatus.getDailyRewards().get(0));
            return;
        }
        // From here on the daily status is assumed non-null.
        if (!response.getDailyCheckIn().isCheckedInToday()) {
            view.showCurrentDay(response.getDailyCheckIn().nextReward());
        } else {
            // A first value of 0 selects the next daily reward and any other value selects the
            // intraday reward; the second value is the slot's time in milliseconds.
            Pair<Integer, Long> nextInfo = response.nextCheckIn();
            int nextRewards = nextInfo.first == 0 ? response.getDailyCheckIn().nextReward() :
                    response.getIntradayCheckIn().nextReward();
            showNextCheckIn(nextRewards, nextInfo.second);
        }
    }

    @Override
    public void showCheckInResult(CheckInResult response) {
        if (view == null) {
            return;
        }
        int rewardAmount;
        // A successful daily result takes precedence, and otherwise the intraday amount is
        // credited. The repository forwards this result only when at least one of the two
        // succeeded.
        if (response.getDailyCheckInResult().isSuccessful()) {
            rewardAmount = response.getDailyCheckInResult().getAmount();
            handleDailyResult(response.getDailyCheckInResult());
        } else {
            rewardAmount = response.getIntradayCheckInResult().getAmount();
            handleIntradayResult(response.getIntradayCheckInResult());
        }

        // Credits the session and posts ActionFlag whichever part succeeded.
        UserSession.getInstance().addTokens(rewardAmount);
        EventBus.getDefault().post(new ActionFlag());
        // The next slot always comes from the intraday result, even when it was the daily check-in
        // that succeeded.
        showNextCheckIn(response.getIntradayCheckInResult().getNextCheckInReward(),
                response.getIntradayCheckInResult().getNextCheckInTimeInMillis());
    }

    private void handleDailyResult(DailyCheckInResult response) {
        int rewardAmount = response.getAmount();
        int challengeDays = response.getConsecutiveCheckedInDays();
        EventTracker.trackDailyCheckInSuccess(BermiApplication.getInstance(), challengeDays);
        // Compares against the day count cached by showCheckInStatus, so a completed streak shows
        // the progress dialog.
        if (challengeDays == AppPreferences.getTotalCheckInDays()) {
            view.showChallengeProgress(rewardAmount, challengeDays);
        } else {
            view.showChallengeCounts(rewardAmount, challengeDays);
        }
    }

    private void handleIntradayResult(IntradayCheckInResult response) {
        int rewardAmount = response.getAmount();
        int times = response.getIntradayCheckInTimes();
        EventTracker.trackIntradayCheckInSuccess(BermiApplication.getInstance(), times);
        view.showTargetDays(rewardAmount);
    }

    @Override
    public void showIntradayRecord(String error, IntradayCheckInRecord record) {
        if (view == null) {
            return;
        }

        if (record != null) {
            showNextCheckIn(record.getNextCheckInReward(), record.getNextCheckInTimeInMillis());
        } else {
            view.showShareLink(error);
        }
    }

    /**
     * Past times clamp to 0, so an elapsed slot shows as claimable now. Future slots pass whole
     * seconds, so 90,500 ms ahead becomes 90.
     */
    private void showNextCheckIn(int rewardAmount, long time) {
        long duration = Math.max(0, time - System.currentTimeMillis());
        if (duration == 0) {
            view.showCurrentDay(rewardAmount);
        } else {
            view.showCoinReward(rewardAmount, duration / 1000);
        }
    }

    @Override
    public void showError(String message) {
        if (view == null) {
            return;
        }
        view.showError(message);
    }

    @Override
    public void showChallengeStatus(ChallengeStatus status) {
        if (view == null) {
            return;
        }
        view.showChallengeStatus(status);
    }

    /**
     * Needs no view: the challenge becomes a notification that the repository saves.
     */
    @Override
    public void showChallengeDisplay(ChallengeDisplayObject challenge) {
        Notification n = Notification.fromChallenge(user, challenge);
        repository.showNotification(n);
    }
}
