package com.zalvenix.bermi.video.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvenix.bermi.testing.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 30, rewarded video (games and withdraw screens): with no AdTiming video ready, show() tells
 * the screen at once that no ad was watched, and the manager's listener reports to the screen that
 * asked last.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoManagerTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void withoutAReadyVideoTheScreenIsToldAtOnceThatNoAdWasWatched() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // asked before the SDK has answered the manager's first request
        RewardedVideoManager manager = RewardedVideoManager.obtain(activity);
        List<String> events = new ArrayList<>();
        VideoAdCallback screen = new EmptyAdListener() {
            @Override
            public void onClicked() {
                events.add("clicked");
            }

            @Override
            public void onFinished(boolean completed) {
                events.add("finished " + completed);
            }

            @Override
            public void onFailed(String errCode) {
                events.add("failed " + errCode);
            }
        };

        assertNull(manager.show(activity, screen));
        assertEquals(List.of("finished false"), events);
        // the SDK's later answers go to the screen that asked
        new RewardedAdListener(manager, com.aiming.mdt.sdk.ad.videoad.VideoAd.getInstance(), activity)
                .onADFail("no fill");
        assertEquals(List.of("finished false", "failed no fill"), events);
    }
}
