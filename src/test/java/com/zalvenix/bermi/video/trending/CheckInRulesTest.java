package com.zalvenix.bermi.video.trending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common2.RepositoryProvider;
import com.zalvenix.bermi.mvvm.model.datasource.PreferenceDataSource;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.request.LoginRequest;
import com.zalvenix.bermi.retrofit.schema.BermiUser;
import com.zalvenix.bermi.retrofit.schema.ChallengeStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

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

    /** Data sources of an earlier test of this sandbox hold that test's application and client. */
    private static void dropDataSources() {
        for (String name : new String[]{"RemoteDataSource", "MemoryDataSource", "PreferenceDataSource"}) {
            try {
                java.lang.reflect.Field f = Class.forName("com.zalvenix.bermi.mvvm.model.datasource." + name)
                        .getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
    }

    @Before
    public void signIn() {
        dropDataSources();
        state = StubServer.start(StubServer.DEFAULT_PORT).state();
        state.reset();
        maya = state.addUser("maya", "maya@example.com", "secret1");
        UserSession.getInstance().loadUser();
        PreferenceDataSource.getInstance(BermiApplication.getInstance()).setApiEncryptionTimeOffset(
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC).format(Instant.now()));
        BaseResponse<BermiUser> login = BermiApplication.getInstance().getServiceApi()
                .loginUsers(new LoginRequest("maya@example.com", "secret1")).blockingFirst();
        UserSession.getInstance().saveUser(login.data);
        presenter = new TrendingPresenter(RepositoryProvider.getResourceProvider(BermiApplication.getInstance()));
        presenter.attachView(new RecordingView());
        shown.clear();
    }

    private String next() {
        long end = System.currentTimeMillis() + 20000;
        while (shown.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("nothing shown");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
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
        assertEquals(15, balance());
    }

    @Test
    public void theSeventhDayOfAStreakCompletesTheChallenge() {
        synchronized (state) {
            maya.consecutiveDays = 6;
            maya.lastDailyCheckIn = State.DAY.format(state.now().minus(1, ChronoUnit.DAYS));
        }
        presenter.fetchCheckInStatus();
        assertEquals("current 100", next());

        presenter.checkIn();
        assertEquals("progress 100 day 7", next());
        assertEquals(100, balance());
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
