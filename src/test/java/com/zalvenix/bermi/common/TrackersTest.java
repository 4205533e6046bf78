package com.zalvenix.bermi.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.analytics.event.AnalyticsEvent;
import com.crashlytics.android.Crashlytics;
import com.tendcloud.tenddata.TCAgent;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.common2.RepositoryProvider;
import com.zalvenix.bermi.testing.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.State;

/**
 * Job 31: an event of the view models' tracker (RepositoryProvider's AnalyticsTracker) reaches the
 * analytics event module and TalkingData through EventTracker with the signed-in user; sign-in
 * sets the user on the crash reports and CrashLogger hands exceptions to Crashlytics. (A screen's
 * own event: NativeAdSlotTest's ad display.)
 */
@RunWith(RobolectricTestRunner.class)
public class TrackersTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void eventsAndCrashReportsReachTheTrackersWithTheUser() {
        State.User maya = app.state().addUser("maya", "maya@example.com", "secret1");
        app.signIn("maya@example.com", "secret1");
        assertEquals(maya.userHash, Crashlytics.getUserIdentifier());
        assertEquals("maya", Crashlytics.getUserName());

        // a view model's tracker (as ViewModelFactory hands it on) sends through EventTracker
        RepositoryProvider.getInstance(RuntimeEnvironment.getApplication()).trackDisplaySignUpPromo();
        AnalyticsEvent shown = last("display_sign_up_promo");
        assertEquals(maya.userHash, shown.getFields().get("user_hash"));
        assertEquals(true, shown.getFields().get("logged_in"));
        assertEquals("a1b2c3d4e5f60718", shown.getFields().get("device_id"));
        // sent in UTC to the microsecond: the event's millisecond, then 000
        String time = (String) shown.getFields().get("timestamp");
        assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}000Z"));
        assertTrue(talkingData("display_sign_up_promo"));

        // a crash report
        CrashLogger.logException(new IllegalStateException("boom"));
        assertEquals("boom", Crashlytics.getLoggedExceptions().get(Crashlytics.getLoggedExceptions().size() - 1).getMessage());
    }

    private static AnalyticsEvent last(String name) {
        List<AnalyticsEvent> sent = AnalyticsEvent.getSentEvents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).getName().equals(name)) return sent.get(i);
        }
        throw new AssertionError("no event " + name + " in " + sent.size() + " events");
    }

    private static boolean talkingData(String name) {
        return TCAgent.getEvents().stream().anyMatch(e -> name.equals(e.eventId));
    }
}
