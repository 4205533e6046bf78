/*
 * Drives ProfilePresenter2 through a recording ProfileModel. showTabTitle starts the load, the
 * presenter's callbacks land in Page, and each test checks both those callbacks and the server
 * State. Each test seeds the data, signs maya in, calls presenter methods and waits on Page's
 * counters, since answers arrive on the main looper. Page's lists gain one entry per delivered
 * page, so an index counts deliveries across the whole test, tabs included.
 */
package com.zalvenix.bermi.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvenix.bermi.mvvm.common.media.VideoDraft;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.retrofit.schema.Profile;
import com.zalvenix.bermi.retrofit.schema.Video;
import com.zalvenix.bermi.testing.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;

/**
 * Job 16 through the presenter ProfileFragment creates (the fragment waits for classes of other
 * areas), against the stand-in server: another user's header with follow and unfollow, the posted
 * and liked tabs paged by 20.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePresenterTest {

    @Rule
    public final AppRule app = new AppRule();

    /** Records what the presenter hands to the page, as ProfileFragment would show it. */
    static class Page implements ProfileModel {
        /**
         * Appended together in cacheVideos, so index n of pages, hasMore and tabs describes one
         * delivery.
         */
        final List<List<Video>> pages = new ArrayList<>();
        final List<Boolean> hasMore = new ArrayList<>();
        final List<Integer> tabs = new ArrayList<>();
        int profileUpdates, headerRefreshes;
        /**
         * Stays "none" unless requestProfile is called, which the follow test's last check relies
         * on.
         */
        String error = "none";

        @Override public void requestProfile(String message) { error = message; }
        @Override public void clearCache() { }
        @Override public void cacheVideos(List<Video> videos, VideoDraft draft, int type, boolean more, int tab) {
            pages.add(videos);
            hasMore.add(more);
            tabs.add(tab);
        }
        @Override public void loadBalance() { headerRefreshes++; }
        @Override public void loadVideos() { }
        @Override public void loadProfile() { }
        @Override public void saveProfileAndBalance(Profile profile, Balance balance) { }
        @Override public void saveBalance(Balance balance) { }
        @Override public void updateProfile(Profile profile, boolean initialLoad) { profileUpdates++; }
    }

    /**
     * Waits for exactly one profile update and one page; a second of either before the check keeps
     * the condition false until waitFor times out.
     */
    private Page open(ProfilePresenter2 presenter, String userHash, int tab) {
        Page page = new Page();
        presenter.attachView(page);
        presenter.showTabTitle(userHash, tab);
        AppRule.waitFor("the profile and its first page", () -> page.profileUpdates == 1 && page.pages.size() == 1);
        return page;
    }

    @Test
    public void unfollowLowersTheFollowerCountThereAndOnTheProfile() {
        app.seed();
        State.User maya = app.state().userByName("maya");
        State.User leo = app.state().userByName("leo");
        app.signIn("maya@example.com", "secret1");

        // This is leo's profile as maya sees it, and the seed has her following him.
        ProfilePresenter2 presenter = new ProfilePresenter2(leo.userHash);
        Page page = open(presenter, leo.userHash, 0);
        Profile profile = presenter.getProfile();
        assertEquals("leo", profile.getUsername());
        assertTrue(profile.isFollowedByMe());
        assertEquals(1, (int) profile.getFollowerCount());
        assertEquals(2, page.pages.get(0).size());

        // the unfollow button (ProfileFragment.onUnfollowClick)
        presenter.showHeader(profile);
        // showHeader ends in the unfollow here; the wait needs a loadBalance call and the flip on
        // the very Profile that getProfile returned.
        AppRule.waitFor("the unfollow", () -> page.headerRefreshes > 0 && !profile.isFollowedByMe());
        assertEquals(0, (int) profile.getFollowerCount());
        // The server's records lose the follow on both sides, in maya's followees and in leo's
        // followers.
        assertFalse(maya.followees.contains(leo.userHash));
        assertEquals(0, app.state().followers(leo.userHash).size());

        // the follow button (ProfileFragment.onFollowClick)
        presenter.showProfileInfo(profile);
        AppRule.waitFor("the follow", profile::isFollowedByMe);
        assertEquals(1, (int) profile.getFollowerCount());
        assertTrue(maya.followees.contains(leo.userHash));
        assertEquals("none", page.error);
    }

    @Test
    public void postedAndLikedVideosComeInPagesOfTwenty() {
        app.seed();
        State.User maya = app.state().userByName("maya");
        // Adds 22 videos for maya, with i = 0..19 liked on both the video and her list; with the
        // seed that makes 23 posted and 21 liked.
        for (int i = 0; i < 22; i++) {
            State.Video v = app.state().addVideo(maya.userHash, "clip " + i, "test");
            if (i < 20) {
                v.likedBy.add(maya.userHash);
                maya.likedVideos.add(v.id);
            }
        }
        app.signIn("maya@example.com", "secret1");

        // one's own profile: 23 posted videos
        ProfilePresenter2 presenter = new ProfilePresenter2();
        Page page = open(presenter, null, 0);
        assertEquals(20, page.pages.get(0).size());
        assertTrue(page.hasMore.get(0));
        presenter.refreshVideos();
        AppRule.waitFor("the second page", () -> page.pages.size() == 2);
        // refreshVideos fetches the next posted page: 23 - 20 = 3.
        assertEquals(3, page.pages.get(1).size());
        // the post count is reached: no further page is asked for
        assertFalse(page.hasMore.get(1));
        // Both posted pages are kept: 20 + 3 = 23.
        assertEquals(23, presenter.getDraftVideos().size());

        // liked tab: 21 liked videos (one from the seed); a page comes until one is empty
        presenter.setTab(0);
        AppRule.waitFor("the first liked page", () -> page.pages.size() == 3);
        assertEquals(1, (int) page.tabs.get(2));
        assertEquals(20, page.pages.get(2).size());
        assertTrue(page.hasMore.get(2));
        // Each showProgress asks for the next liked page: 21 - 20 = 1 video here, then none.
        presenter.showProgress();
        AppRule.waitFor("the second liked page", () -> page.pages.size() == 4);
        assertEquals(1, page.pages.get(3).size());
        presenter.showProgress();
        AppRule.waitFor("the empty liked page", () -> page.pages.size() == 5);
        assertFalse(page.hasMore.get(4));
        // Liked videos delivered: 20 + 1 + 0 = 21.
        assertEquals(21, presenter.getPublicVideos().size());
    }
}
