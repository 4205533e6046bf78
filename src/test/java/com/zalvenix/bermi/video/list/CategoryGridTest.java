package com.zalvenix.bermi.video.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.analytics.event.AnalyticsEvent;
import com.google.android.gms.ads.AdView;
import com.zalvenix.bermi.Experiments;
import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.ItemAdapter;
import com.zalvenix.bermi.common.view.MainTabLayout;
import com.zalvenix.bermi.testing.AppRule;
import com.zalvenix.bermi.video.BermiVideoActivity;
import com.zalvenix.bermi.video.VideoFragment;
import com.zalvenix.bermi.video.VideoModelAdapter;
import com.zalvenix.bermi.video.explore.ExploreFragment;
import com.zalvenix.bermi.video.trending.TrendingFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.State;

/**
 * Job 13 from the app's start: MainActivity's Explore tab, a category tab's grid
 * (VideoListFragment) paging through get_videos, pull-to-refresh, the camera-prompt card, a cell
 * opening BermiVideoActivity on its window of videos, and the banner ad under the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryGridTest {

    @Rule
    public final AppRule app = new AppRule();

    /** The fragment of that type, nested at any depth, once it has a view. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (f.getClass() == type && f.getView() != null) return (T) f;
            T nested = find(f.getChildFragmentManager(), type);
            if (nested != null) return nested;
        }
        return null;
    }

    /** Opens the app and taps the tab; returns MainActivity. */
    public static FragmentActivity launchOn(MainTabLayout.TabType tab) {
        FragmentActivity main = (FragmentActivity) AppRule.launch();
        // as a user taps: once the first tab shows and the tab pager has been laid out (before
        // its first layout a pager reports the page selected before it has made the page)
        View pager = main.findViewById(R.id.main_tab_view_pager);
        AppRule.waitFor("the first tab", () -> AppRule.tabs(main).getCurrentTab() != null && pager.isLaidOut());
        AppRule.tabs(main).setCurrentTab(tab);
        AppRule.waitFor("the " + tab + " tab", () -> AppRule.tabs(main).getCurrentTab() == tab);
        return main;
    }

    /** Opens the app, taps Explore and the category's tab; returns the tab's grid once it shows {@code count} cells. */
    private RecyclerView openCategory(String title, int count) {
        FragmentManager fm = launchOn(MainTabLayout.TabType.EXPLORE).getSupportFragmentManager();
        AppRule.waitFor("the Explore page", () -> find(fm, ExploreFragment.class) != null);
        ViewPager categories = find(fm, ExploreFragment.class).requireView().findViewById(R.id.categ_pager);
        int tab = 0;
        while (!title.contentEquals(categories.getAdapter().getPageTitle(tab))) tab++;
        categories.setCurrentItem(tab);
        AppRule.waitFor("the " + title + " grid", () -> grid(fm, title) != null);
        RecyclerView list = grid(fm, title);
        AppRule.waitFor(count + " cells", () -> list.getAdapter().getItemCount() == count);
        return list;
    }

    private static RecyclerView grid(FragmentManager fm, String title) {
        for (Fragment page : find(fm, ExploreFragment.class).getChildFragmentManager().getFragments()) {
            if (page.getView() != null && page.isResumed() && page.getUserVisibleHint()
                    && ((com.zalvenix.bermi.retrofit.schema.VideoCategory) page.requireArguments()
                    .getParcelable("ARG_CATEGORY")).getName().equals(title)) {
                return page.requireView().findViewById(R.id.videos);
            }
        }
        return null;
    }

    /** The cell at {@code position}, laid out on a phone-sized area. */
    private static View cell(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        ItemAdapter adapter = (ItemAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItemAt(i);
            out.add(item instanceof VideoItem ? ((VideoItem) item).data.title : "prompt");
        }
        return out;
    }

    /** The player BermiVideoActivity opens for a tapped cell, and the video it shows. */
    public static String playing(Intent open) {
        Activity player = AppRule.start(open);
        TrendingFragment page = find(((BermiVideoActivity) player).getSupportFragmentManager(), TrendingFragment.class);
        AppRule.waitFor("the player's feed", () -> page.getState() != null && page.getState().getView() != null);
        VideoFragment feed = page.getState();
        RecyclerView videos = feed.requireView().findViewById(R.id.recyclerView);
        AppRule.waitFor("the window's videos", () -> videos.getAdapter().getItemCount() > 0);
        int position = ReflectionHelpers.getField(feed, "currentPosition");
        return ((VideoModelAdapter) ((ItemAdapter) videos.getAdapter()).getItemAt(position)).getVideo().title;
    }

    /** Started with no extras at all, the player opens on the trending feed. */
    @Test
    public void thePlayerStartsWithoutExtras() {
        Activity player = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), BermiVideoActivity.class));
        AppRule.waitFor("the trending page", () ->
                find(((BermiVideoActivity) player).getSupportFragmentManager(), TrendingFragment.class) != null);
    }

    /**
     * The Food tab opens on the category's newest 20 videos, scrolling to the end appends the
     * next batch, pulling to refresh starts again at the first batch, and a tapped cell opens the
     * player on that video.
     */
    @Test
    public void pagesThroughACategoryAndOpensAVideo() {
        State.User maya = app.state().addUser("maya", "maya@example.com", "secret1");
        app.state().addVideo(maya.userHash, "Cat", "pets");
        for (int i = 1; i <= 25; i++) app.state().addVideo(maya.userHash, "Dish " + i, "food");

        RecyclerView list = openCategory("Food", 20);
        assertEquals("Dish 25", titles(list).get(0));
        cell(list, 0);
        list.scrollBy(0, 100_000);
        AppRule.waitFor("the next batch", () -> list.getAdapter().getItemCount() == 25);
        assertEquals("Dish 1", titles(list).get(24));

        SwipeRefreshLayout pull = (SwipeRefreshLayout) list.getParent();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        AppRule.waitFor("the refresh", () -> list.getAdapter().getItemCount() == 20);

        cell(list, 2).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BermiVideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Dish 23", playing(open));
    }

    /**
     * With a camera prompt for the category, its card sits after the fifth video and opens the
     * media picker with the prompt's hashtag; cells after it still open their own video.
     */
    @Test
    public void cameraPromptCardAfterTheFifthVideo() {
        app.seed();
        State.User maya = app.state().userByName("maya");
        for (int i = 1; i <= 6; i++) app.state().addVideo(maya.userHash, "Step " + i, "dance");

        RecyclerView list = openCategory("Dance", 8);
        assertEquals(List.of("Step 6", "Step 5", "Step 4", "Step 3", "Step 2", "prompt", "Step 1",
                "Morning practice #dance"), titles(list));
        View card = cell(list, 5);
        assertEquals("#dance", ((TextView) card.findViewById(R.id.hashtagTextView)).getText().toString());
        card.performClick();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("MediaPickerFragment",
                ((Class<?>) picker.getSerializableExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE")).getSimpleName());
        assertEquals("#dance", picker.getStringExtra("ARG_HASHTAG"));

        cell(list, 6).performClick();
        assertEquals("Step 1", playing(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
    }

    /**
     * With the banner switched on for every group (the server's get_abtest), the Explore page shows
     * the banner ad under its grid and tracks its display, and a tap on it as a banner click.
     */
    @Test
    public void theBannerShowsAndItsDisplayAndClickAreTracked() {
        app.state().experiments.put(Experiments.BANNER_ADS, Map.of("enabled", true, "min_group", 0, "max_group", 99));
        FragmentActivity main = launchOn(MainTabLayout.TabType.EXPLORE);
        FragmentManager fm = main.getSupportFragmentManager();
        AppRule.waitFor("the Explore page", () -> find(fm, ExploreFragment.class) != null);
        AdView banner = find(fm, ExploreFragment.class).requireView().findViewById(R.id.adView);
        AppRule.waitFor("the banner ad", () -> banner.getChildCount() == 1 && banner.getHeight() > 0);
        assertEquals(1, sent("display_banner_ad"));
        int[] bannerAt = new int[2], barAt = new int[2];
        banner.getLocationInWindow(bannerAt);
        AppRule.tabs(main).getLocationInWindow(barAt);
        assertTrue("the banner ends above the tab bar", bannerAt[1] + banner.getHeight() <= barAt[1]);
        banner.getChildAt(0).performClick();
        assertEquals(1, sent("click_banner_ad"));
    }

    private static long sent(String event) {
        return AnalyticsEvent.getSentEvents().stream().filter(e -> e.getName().equals(event)).count();
    }
}
