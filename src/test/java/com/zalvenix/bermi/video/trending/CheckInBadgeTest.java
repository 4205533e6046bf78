/*
 * Drives a CheckInBadge built on a bare activity, with no server behind it, and counts the clicks
 * that reach its listeners; one-element arrays hold the counts so the lambdas can change them. The
 * first and third tests let real time pass: they idle the main looper or poll with AppRule.waitFor
 * until the right-hand text changes. The second test swaps RxJava's computation scheduler for a
 * TestScheduler so the countdown moves only when told, and the @After hook puts the real
 * schedulers back.
 */
package com.zalvenix.bermi.video.trending;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.view.CheckInBadge;
import com.zalvenix.bermi.testing.AppRule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * The trending page's check-in badge keeps a refused check-in from being sent again: clicks are
 * ignored while it loads and while the countdown to the next check-in runs; when the countdown
 * ends the reward shows and a click goes through.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInBadgeTest {

    @Test
    public void clicksWaitForTheLoadingAndTheCountdown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckInBadge badge = new CheckInBadge(activity);
        int[] clicks = {0};
        badge.setOnClickListener(v -> clicks[0]++);
        TextView amount = badge.findViewById(R.id.amount);
        TextView right = badge.findViewById(R.id.right_text);

        // A new badge is still loading, so this click must not reach the listener.
        badge.performClick();
        assertEquals("loading", 0, clicks[0]);

        // The first argument is the reward shown at the end, the second the text that replaces the
        // countdown, the third the seconds to count; 2 seconds reads as 00:02.
        badge.showCountdown(5, "Claim", 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:02", right.getText().toString());
        badge.performClick();
        assertEquals("counting down", 0, clicks[0]);

        // Polls until the countdown text is replaced by "Claim", which is when clicks are let
        // through again.
        AppRule.waitFor("the end of the countdown", () -> "Claim".equals(right.getText().toString()));
        assertEquals("5", amount.getText().toString());
        badge.performClick();
        assertEquals(1, clicks[0]);
    }

    @After
    public void realTimers() {
        // Runs after every test, so the TestScheduler installed below never leaks into the other
        // tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void theCountdownShowsTheSecondsLeftDownToZero() {
        TestScheduler timers = new TestScheduler();
        // Installed before the badge is built and the countdown started, so its timer runs on the
        // frozen scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timers);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckInBadge badge = new CheckInBadge(activity);
        TextView right = badge.findViewById(R.id.right_text);

        badge.showCountdown(5, "Claim", 2);
        // Even with time frozen, the first value, 00:02, appears; waiting for it keeps the
        // one-second advance below from racing the start.
        AppRule.waitFor("the countdown", () -> "00:02".equals(right.getText().toString()));
        timers.advanceTimeBy(1, TimeUnit.SECONDS);
        // advanceTimeBy only fires the tick on the test scheduler; the frame lets the main thread
        // apply the new text before it is read.
        AppRule.frame();
        assertEquals("one second later", "00:01", right.getText().toString());
    }

    /** The retry tap after a failed load goes through once; the countdown then gates clicks again. */
    @Test
    public void aRetryTapKeepsTheCountdownGate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckInBadge badge = new CheckInBadge(activity);
        int[] clicks = {0};
        int[] retries = {0};
        badge.setOnClickListener(v -> clicks[0]++);
        badge.setClickListenerWhenIdle(v -> retries[0]++);
        // With no countdown shown, a second of idling leaves the badge idle, where a click goes to
        // the idle listener and not to the regular one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        badge.performClick();
        assertEquals(1, retries[0]);

        badge.showCountdown(5, "Claim", 2);
        // Once a countdown starts, the regular listener gets nothing, even after a retry went
        // through.
        badge.performClick();
        assertEquals("counting down", 0, clicks[0]);
    }
}
