package com.zalvenix.bermi.video.trending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common2.RepositoryProvider;
import com.zalvenix.bermi.retrofit.schema.ChallengeStatus;
import com.zalvenix.bermi.retrofit.schema.CheckInStatus;
import com.zalvenix.bermi.retrofit.schema.DailyCheckInResult;
import com.zalvenix.bermi.retrofit.schema.IntradayCheckInResult;
import com.zalvenix.bermi.retrofit.schema.IntradayCheckInStatus;
import com.zalvenix.bermi.testing.AppRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import stubserver.State;

/**
 * The rules of the trending page's check-in badge, through its presenter against the stand-in
 * server: the daily check-in once a day (a second one the same day is refused and shows the
 * countdown to the next intraday check-in), the intraday check-in once it opens, and the seventh
 * day of a streak.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInRulesTest {

    private State state;
    private State.User maya;
    private final List<String> shown = new ArrayList<>();
    private TrendingPresenter presenter;

    @Rule
    public final AppRule app = new AppRule();

    @Before
    public void signIn() {
        state = app.state();
        // the server's day at its noon, so the countdowns below don't run into the next day
        synchronized (state) {
            state.dayZone = ZoneOffset.ofTotalSeconds(12 * 3600 - (int) (state.now().getEpochSecond() % 86400));
        }
        maya = state.addUser("maya", "maya@example.com", "secret1");
        app.signIn("maya@example.com", "secret1");
        presenter = new TrendingPresenter(RepositoryProvider.getResourceProvider(BermiApplication.getInstance()));
        presenter.attachView(new RecordingView());
        shown.clear();
    }

    /** What the presenter shows next; a check-in that succeeds also shows the next countdown. */
    private String next() {
        AppRule.waitFor("the presenter to show something", () -> !shown.isEmpty());
        return shown.remove(0);
    }

    private int balance() {
        synchronized (state) {
            return maya.bermToken;
        }
    }

    @Test
    public void dailyCheckInOnceADayThenTheIntradayCountdown() {
        presenter.checkIn();
        assertEquals("counts 10 day 1", next());
        assertTrue(next().startsWith("countdown 5 "));
        assertEquals(10, balance());

        presenter.checkIn();
        String refused = next();
        assertTrue(refused, refused.startsWith("countdown 5 "));
        long seconds = Long.parseLong(refused.substring("countdown 5 ".length()));
        assertTrue(refused, seconds > 29 * 60 && seconds <= 30 * 60);
        assertEquals(10, balance());

        // the first intraday check-in opens 30 minutes after the daily one
        synchronized (state) {
            maya.intradayLast = maya.intradayLast.minus(31, ChronoUnit.MINUTES);
        }
        presenter.checkIn();
        assertEquals("intraday 5", next());
        next();
        assertEquals(15, balance());
    }

    @Test
    public void theSeventhDayOfAStreakCompletesTheChallenge() {
        synchronized (state) {
            maya.consecutiveDays = 6;
            maya.lastDailyCheckIn = state.day(state.now().minus(1, ChronoUnit.DAYS));
        }
        presenter.fetchCheckInStatus();
        assertEquals("current 100", next());

        presenter.checkIn();
        assertEquals("progress 100 day 7", next());
        next();
        assertEquals(100, balance());
    }

    /** A reply without reward data or a check-in record reads as nothing to claim and a daily check-in next. */
    @Test
    public void repliesWithoutDataOrARecordReadAsZero() {
        assertEquals(0, new DailyCheckInResult().getAmount());
        assertEquals(0, new DailyCheckInResult().getConsecutiveCheckedInDays());
        IntradayCheckInResult intraday = new IntradayCheckInResult();
        assertEquals(0, intraday.getAmount());
        assertEquals(0, intraday.getIntradayCheckInTimes());
        assertEquals(0, intraday.getNextCheckInTimeInMillis());
        assertEquals(0, new IntradayCheckInStatus().nextReward());
        assertEquals(Integer.valueOf(CheckInStatus.DAILY_CHECK_IN), new CheckInStatus().nextCheckIn().first);
    }

    /** The trending page as the presenter sees it: what it is asked to show, in order. */
    private class RecordingView implements ChallengeView {
        @Override public void showError(String error) { shown.add("error " + error); }
        @Override public void showShareLink(String link) { shown.add("refused " + link); }
        @Override public void showMessage(String msgTxt) { shown.add("message " + msgTxt); }
        @Override public void showCurrentDay(int day) { shown.add("current " + day); }
        @Override public void showCoinReward(int reward, long timeStamp) { shown.add("countdown " + reward + " " + timeStamp); }
        @Override public void showTargetDays(int targetDays) { shown.add("intraday " + targetDays); }
        @Override public void showChallengeProgress(int currentDay, int targetDays) { shown.add("progress " + currentDay + " day " + targetDays); }
        @Override public void showChallengeStatus(ChallengeStatus status) { shown.add("challenges"); }
        @Override public void hideLoading() { }
        @Override public void showChallengeCounts(int participantsCount, int prizeCount) { shown.add("counts " + participantsCount + " day " + prizeCount); }
    }
}
