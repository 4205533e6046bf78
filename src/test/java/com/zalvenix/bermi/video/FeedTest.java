/*
 * Robolectric tests that drive the home tab's video feeds against the test server and check both
 * the screen and the server's `State`. `home` seeds that state, optionally signs in, and launches
 * `MainActivity`. `page`, `homePager` and `feedList` poll with `AppRule.waitFor` until a fragment
 * or view exists, then look it up again. `loaded` waits for a number of rows and lays the list out
 * so that `item` can fetch row views by position. Each read of `State`'s contents happens inside a
 * `synchronized` block on that object.
 */
package com.zalvenix.bermi.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.main.MainActivity;
import com.zalvenix.bermi.testing.AppRule;
import com.zalvenix.bermi.video.media.BermiVideoView;
import com.zalvenix.bermi.video.trending.FollowingFragment;
import com.zalvenix.bermi.video.trending.TrendingFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.State;

/**
 * Jobs 7, 8 and 9 from the home screen: the trending feed pages through get_videos to its end and
 * plays the shown video, the following feed shows followees' videos or its empty state with the
 * invite button, and the feed's like, follow and share act on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * JUnit builds a new test instance per test, so each test gets its own rule with its own
     * seeded state.
     */
    @Rule
    public final AppRule app = new AppRule();

    /** Seeds the backend, signs in (email null: a guest) and opens the app on Home. */
    private MainActivity home(String email, String password) {
        app.seed();
        // `signIn` uses accounts the seed created, such as maya and ana, so it must run after
        // `seed`.
        if (email != null) app.signIn(email, password);
        return (MainActivity) AppRule.launch();
    }

    /**
     * The unchecked cast is backed by an exact `getClass` comparison, so subclasses of `type`
     * never match.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        // Searches depth-first, checking each fragment before its children, and returns the first
        // match or null. Unlike `CategoryGridTest.find`, a match here may not have a view yet.
        for (Fragment f : fm.getFragments()) {
            if (f.getClass() == type) return (T) f;
            T nested = find(f.getChildFragmentManager(), type);
            if (nested != null) return nested;
        }
        return null;
    }

    /** The home tab's page of the given type, once MainActivity has laid out and shown Home. */
    public static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        AppRule.waitFor(type.getSimpleName() + " in the home tab", () -> find(main.getSupportFragmentManager(), type) != null);
        return find(main.getSupportFragmentManager(), type);
    }

    /** HomeFragment's pager (following 0, trending 1); it exists only once Home is shown. */
    static ViewPager homePager(MainActivity main) {
        // `R.id.pager` exists only once `HomeFragment` has inflated its layout, so this polls
        // `findViewById` until it is non-null.
        AppRule.waitFor("the home pager", () -> main.findViewById(R.id.pager) != null);
        return (ViewPager) main.findViewById(R.id.pager);
    }

    static RecyclerView feedList(TrendingFragment page) {
        // Both the fragment's `VideoFragment` and that fragment's view must exist first, or
        // `requireView` would throw.
        AppRule.waitFor("the page's video feed", () -> page.getState() != null && page.getState().getView() != null);
        return page.getState().requireView().findViewById(R.id.recyclerView);
    }

    /**
     * `count` is a minimum. Measuring and laying out at exactly 1080x1920 makes the layout manager
     * bind rows without a window, so `findViewByPosition` can then return them.
     * `FollowingFragment` is passed here as a `TrendingFragment` too.
     */
    public static RecyclerView loaded(TrendingFragment page, int count) {
        RecyclerView list = feedList(page);
        AppRule.waitFor(count + " feed items", () -> list.getAdapter().getItemCount() >= count);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static View item(RecyclerView list, int position) {
        // `findViewByPosition` returns null for a row that was not laid out, hence the assertion
        // with its position.
        View view = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("no view at " + position, view);
        return view;
    }

    /** The follower count a profile's header shows, or null before it is laid out. */
    private static String followers(RecyclerView header) {
        View stack = header.findViewById(R.id.followers);
        // A null result makes the polling equality checks false until the header is bound.
        return stack == null ? null : ((TextView) stack.findViewById(R.id.top_text)).getText().toString();
    }

    @Test
    public void trendingFeedPlaysTheShownVideoAndPagesToItsEnd() {
        MainActivity main = home("maya@example.com", "secret1");
        TrendingFragment trending = page(main, TrendingFragment.class);
        // Four rows are all the server has for maya, as the count after paging confirms.
        RecyclerView list = loaded(trending, 4);
        // the check-in badge leaves the feed's download button free to a tap
        Rect badge = new Rect();
        Rect download = new Rect();
        // `getGlobalVisibleRect` returns false for a view that is not shown, so the chain also
        // fails if either view is hidden.
        assertTrue("badge clear of the download button", main.getCheckInBadge().getGlobalVisibleRect(badge)
                && trending.getState().requireView().findViewById(R.id.downloadProgressContainer).getGlobalVisibleRect(download)
                && !Rect.intersects(badge, download));

        BermiVideoView player = item(list, 0).findViewById(R.id.video_player);
        AppRule.waitFor("autoplay of the first video", player::isPlayingState);

        // landing on a page near the end prefetches the next page; the server has no unseen video
        // left, which ends paging; the end-of-feed toast shows on landing on the last page after that
        VideoFragment feed = trending.getState();
        // Visits each remaining row of the four. Before the next scroll, each step waits until
        // scrolling has settled and the private `isLoadingPage` flag, read by reflection, is
        // false.
        for (int position = 1; position <= 3; position++) {
            list.smoothScrollToPosition(position);
            AppRule.waitFor("the feed to land and the page it asked for",
                    () -> !list.getLayoutManager().isSmoothScrolling() && list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                            && !ReflectionHelpers.<Boolean>getField(feed, "isLoadingPage"));
        }
        // Compares against the text of the most recent toast only.
        AppRule.waitFor("the end-of-feed toast", () -> RuntimeEnvironment.getApplication()
                .getString(R.string.video_fragment_end_of_feed_message).equals(ShadowToast.getTextOfLatestToast()));
        // Still four rows: the empty page appended nothing.
        assertEquals(4, list.getAdapter().getItemCount());
        synchronized (app.state()) {
            // the server handed maya its 4 videos, then answered the next page with an empty list,
            // which clears what it had served (stubs/server/README.md: "then starting over")
            assertTrue(app.state().feedServed.get(app.state().userByEmail("maya@example.com").userHash).isEmpty());
        }
    }

    @Test
    public void followingFeedShowsFolloweesVideos() {
        MainActivity main = home("maya@example.com", "secret1");
        // Page 0 of the home pager is Following.
        homePager(main).setCurrentItem(0);
        FollowingFragment following = page(main, FollowingFragment.class);
        RecyclerView list = loaded(following, 2);
        // the Following / Trending labels read on the black feed, the selected one told apart
        ColorStateList labels = ((TabLayout) main.findViewById(R.id.center_tabs)).getTabTextColors();
        // A `0` fallback applies if no colour is defined for the selected state. The 4.5 threshold
        // is the WCAG minimum contrast ratio for normal text.
        int selected = labels.getColorForState(new int[]{android.R.attr.state_selected}, 0);
        int other = labels.getDefaultColor();
        assertTrue("tab label colours", selected != other
                && ColorUtils.calculateContrast(selected, Color.BLACK) >= 4.5
                && ColorUtils.calculateContrast(other, Color.BLACK) >= 4.5);
        String leo;
        synchronized (app.state()) {
            leo = app.state().userByName("leo").userHash;
        }
        for (int i = 0; i < 2; i++) {
            // Rows 0 and 1 are video rows; the cast would fail on any other row type.
            VideoModelAdapter row = (VideoModelAdapter) ((com.zalvenix.bermi.common.ItemAdapter) list.getAdapter()).getItemAt(i);
            assertEquals(leo, row.getVideo().userHash);
        }
        // The empty state stays GONE because maya has followees.
        assertEquals(View.GONE, following.requireView().findViewById(R.id.noFollowingView).getVisibility());

        // maya follows leo: no Follow on his video; unfollowed on his profile, Follow is back
        View follow = item(list, 0).findViewById(R.id.profile_follow);
        assertEquals(View.INVISIBLE, follow.getVisibility());
        item(list, 0).findViewById(R.id.profile_avatar).performClick();
        // `AppRule.next` returns the activity started from `main`, here leo's profile.
        Activity profile = AppRule.next(main);
        RecyclerView header = profile.findViewById(R.id.recyclerView);
        // Leo's single follower is maya, so the header shows 1 once it is bound.
        AppRule.waitFor("leo's header", () -> "1".equals(followers(header)));
        // Since maya already follows leo, this button unfollows him, and the count drops to 0.
        header.findViewById(R.id.sub_button).performClick();
        AppRule.waitFor("the unfollow", () -> "0".equals(followers(header)));
        profile.finish();
        // the feed comes back to the front as the system brings it (ActivityController's resume)
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "back"));
        assertEquals(View.VISIBLE, follow.getVisibility());
    }

    @Test
    public void followingFeedWithoutFolloweesShowsItsEmptyStateAndInvites() {
        // Ana follows no one, so the following feed has nothing to show.
        MainActivity main = home("ana@example.com", "secret3");
        homePager(main).setCurrentItem(0);
        FollowingFragment following = page(main, FollowingFragment.class);
        View empty = following.requireView().findViewById(R.id.noFollowingView);
        AppRule.waitFor("the no-following state", () -> empty.getVisibility() == View.VISIBLE);

        following.requireView().findViewById(R.id.inviteContactsButton).performClick();
        // `getNextStartedActivity` takes the next intent started from the application, here the
        // one sent by the invite tap.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.zalvenix.bermi.mvvm.pages.AppBarActivity", started.getComponent().getClassName());
        // The page to open is passed as a `Class` in the `EXTRA_PAGE` extra.
        assertEquals("InviteContactsPage",
                ((Class<?>) started.getSerializableExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE")).getSimpleName());
    }

    @Test
    public void likeFollowAndShareFromTheFeed() {
        MainActivity main = home("ana@example.com", "secret3");
        TrendingFragment trending = page(main, TrendingFragment.class);
        RecyclerView list = loaded(trending, 4);
        VideoModelAdapter row = (VideoModelAdapter) ((com.zalvenix.bermi.common.ItemAdapter) list.getAdapter()).getItemAt(0);
        int id = row.getVideo().id;
        // The like count before the tap is the base for the expected number.
        int likes = row.getVideo().likeCount;
        View view = item(list, 0);
        State st = app.state();
        String ana;
        synchronized (st) {
            ana = st.userByEmail("ana@example.com").userHash;
        }
        // Whether the video starts liked decides the direction of the tap: if liked, the tap
        // unlikes.
        boolean likedBefore = row.getVideo().isLiked;

        view.findViewById(R.id.like_container).performClick();
        // For example, 10 likes not yet liked should show 11; if already liked, 9.
        int shown = likedBefore ? likes - 1 : likes + 1;
        // Checked right after the click, before any server reply is awaited.
        assertEquals(String.valueOf(shown), ((TextView) view.findViewById(R.id.like_count)).getText().toString());
        // Polls under the state lock until ana's membership in `likedBy` differs from its value
        // before the tap.
        AppRule.waitFor("edit_video_like on the server", () -> {
            synchronized (st) {
                return st.videos.get(id).likedBy.contains(ana) != likedBefore;
            }
        });
        // The locally stored liked ids must match the new liked state.
        assertEquals(!likedBefore, AppPreferences.getLikedVideos().contains(id));

        String owner = row.getVideo().userHash;
        view.findViewById(R.id.profile_follow).performClick();
        // Done once the owner appears among ana's followees on the server.
        AppRule.waitFor("follow on the server", () -> {
            synchronized (st) {
                return st.user(ana).followees.contains(owner);
            }
        });
        // The app stores followees by user hash, and that value may be written later than the
        // server update, so this is polled too.
        AppRule.waitFor("the followee kept by hash", () -> AppPreferences.getFolloweeUserHashes().contains(owner));

        view.findViewById(R.id.share_container).performClick();
        // The share tap starts a chooser, and the intent it wraps is stored under `EXTRA_INTENT`.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared link is built from the video's id, followed by a `ref` query parameter.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://video-share.example/videos/" + id + "?ref="));
        assertFalse(list.getAdapter().getItemCount() == 0);
    }
}
