package com.zalvenix.bermi.video.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.analytics.event.AnalyticsEvent;
import com.flurry.android.FlurryAgent;
import com.tendcloud.tenddata.TCAgent;
import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.ItemAdapter;
import com.zalvenix.bermi.common2.AdConfigManager;
import com.zalvenix.bermi.mvvm.model.schema.AdConfig;
import com.zalvenix.bermi.testing.AppRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 30: a native ad slot of the feed (NativeAdAdapter, as VideoFragment adds one every few
 * videos) picks its provider from the ad config the stand-in server sends (google and yahoo on,
 * adtiming and applovin2 off) and shows that provider's ad.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdSlotTest {

    @Rule
    public final AppRule app = new AppRule();

    /** The context of the Flurry session this test started itself (see feedStarted), or null. */
    private Context flurrySession;

    @After
    public void endFlurrySession() {
        if (flurrySession != null) {
            FlurryAgent.onEndSession(flurrySession);
        }
    }

    /** The feed's side of a slot, as VideoFragment answers it. */
    static class Feed implements NativeAdAdapter.AdListener2 {
        final List<Integer> unavailable = new ArrayList<>();

        @Override
        public Object getAdData() {
            return this;
        }

        @Override
        public List<AdConfig> getAdConfigs() {
            return AdConfigManager.getInstance().getConfigs();
        }

        @Override
        public void onAdUnavailable(int position) {
            unavailable.add(position);
        }
    }

    @Test
    public void aSlotShowsTheAdOfTheFirstEnabledProviderAndTracksItsDisplay() {
        AppCompatActivity activity = feedStarted();
        // Google Mobile Ads answers the first request of the manager with its local ad
        NativeAdManager admob = NativeAdManager.getInstance(activity);
        AppRule.waitFor("the AdMob ad", () -> !admob.getQueue().isEmpty());

        long before = displays();
        Feed feed = new Feed();
        RecyclerView slot = slotIn(activity, feed);

        assertTrue(feed.unavailable.isEmpty());
        View shown = slot.getChildAt(0);
        assertEquals("Local test ad", ((TextView) shown.findViewById(R.id.headLineView)).getText().toString());
        assertEquals("Stand-in advertiser", ((TextView) shown.findViewById(R.id.advertiserView)).getText().toString());
        // the ad's image in the media view keeps its aspect ratio
        assertTrue(((ImageView) ((ViewGroup) shown.findViewById(R.id.mediaView)).getChildAt(0)).getAdjustViewBounds());
        assertEquals(before + 1, displays());
        assertTrue(TCAgent.getEvents().stream().anyMatch(e -> "display_admob_ad".equals(e.eventId)));
    }

    @Test
    public void withoutAnAdFromAnEnabledProviderTheSlotGivesItsPlaceUp() throws Exception {
        AppCompatActivity activity = feedStarted();
        // the slot before this one took the one ad AdMob keeps ready; the next hasn't come yet
        slotIn(activity, new Feed());
        Feed feed = new Feed();
        slotIn(activity, feed);

        assertEquals(List.of(0), feed.unavailable);
        // the disabled providers were never asked
        assertNull(instance(AdTimingManager.class));
        assertNull(instance(AppLovinNativeAdManager.class));
    }

    /**
     * The ad configs as the app loads them, and the enabled providers set up as VideoFragment's
     * initAdProviders does when the feed starts, before its first ad slot.
     */
    private AppCompatActivity feedStarted() {
        AdConfigManager.getInstance().refreshConfig();
        AppRule.waitFor("the ad configs", () -> AdConfigManager.getInstance().getConfigs() != null);
        assertEquals("[AdConfig(provider=google, isEnabled=true), AdConfig(provider=yahoo, isEnabled=true), "
                        + "AdConfig(provider=adtiming, isEnabled=false), AdConfig(provider=applovin2, isEnabled=false)]",
                AdConfigManager.getInstance().getConfigs().toString());
        // Flurry keeps its state for the whole JVM: FlurryAgent.Builder.build sets it up once and
        // ties its activity callbacks to the Application of that moment. When an earlier test set
        // it up, no activity of this test's Application reaches Flurry, and the session of that
        // test ended once Flurry saw its activities start and stop (the settings page does so):
        // the session is then started for this Application, as Flurry does for a context that is
        // not an activity.
        boolean setUpEarlier = FlurryAgent.getSessionId() != null;
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NativeAdManager.getInstance(activity);
        FlurryNativeAdManager.get(activity);
        if (setUpEarlier) {
            flurrySession = activity.getApplicationContext();
            FlurryAgent.onStartSession(flurrySession);
        }
        AppRule.waitFor("Flurry's session", FlurryAgent::isSessionActive);
        return activity;
    }

    private static RecyclerView slotIn(AppCompatActivity activity, Feed feed) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ItemAdapter adapter = new ItemAdapter();
        adapter.addItem(new NativeAdAdapter(feed));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layOut(list);
        return list;
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static long displays() {
        return AnalyticsEvent.getSentEvents().stream().filter(e -> e.getName().equals("display_admob_ad")).count();
    }

    private static Object instance(Class<?> type) throws ReflectiveOperationException {
        Field f = type.getDeclaredField("instance");
        f.setAccessible(true);
        return f.get(null);
    }
}
