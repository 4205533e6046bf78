/*
 * Tests the followers presenter without its fragment by attaching a view that records each
 * callback, then driving paging, unfollow and follow against the server state. The presenter
 * answers asynchronously, so each step waits on the recorded fields; every showFriends call
 * appends one hasNext entry, which is how arriving pages are counted. A row's followed flag starts
 * from the followee ids stored in preferences, and follow or unfollow change it in place on the
 * same Friend instance the view was given.
 */
package com.zalvenix.bermi.friends.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.retrofit.schema.Friend;
import com.zalvenix.bermi.testing.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.State;

/**
 * Job 18 (followers list) through the presenter FollowersFragment creates, against the stand-in
 * server's get_follower, follow and unfollow: pages of 20, a row's unfollow and follow.
 * (FriendsActivity and its fragments wait for classes of other areas.)
 */
@RunWith(RobolectricTestRunner.class)
public class FollowersListTest {

    @Rule
    public final AppRule app = new AppRule();

    /** Records what the presenter shows, as BaseFriendsFragment would. */
    static class ListView implements FollowersView {
        /**
         * rows accumulates across pages while hasNext gains one entry per delivered page.
         */
        final List<Friend> rows = new ArrayList<>();
        final List<Boolean> hasNext = new ArrayList<>();
        Friend unfollowed, followed;
        /**
         * error starts as "none" so any onError call shows up as a change.
         */
        String error = "none";

        @Override public void showFriends(List<Friend> friends, boolean hasNextPage) {
            rows.addAll(friends);
            hasNext.add(hasNextPage);
        }
        @Override public boolean isFriendsEnabled() { return true; }
        @Override public boolean isListEmpty() { return rows.isEmpty(); }
        @Override public void onOpenProfile(Friend friend) { }
        @Override public void onError(String e) { error = e; }
        @Override public void onFollowSuccess(Friend friend) { followed = friend; }
        @Override public void onUnfollowSuccess(Friend friend) { unfollowed = friend; }
    }

    @Test
    public void followersComeInPagesOfTwentyAndARowUnfollowsAndFollows() {
        app.seed();
        State.User maya = app.state().userByName("maya");
        State.User leo = app.state().userByName("leo");
        // 21 new users each follow the seeded user; with the one follower the seed already has,
        // the row looked up later, that makes 22 rows.
        for (int i = 0; i < 21; i++) {
            app.state().addUser("fan" + i, "fan" + i + "@example.com", "pw").followees.add(maya.userHash);
        }
        app.signIn("maya@example.com", "secret1");
        // the followee ids as the start-up prefetch (WelcomeViewModel) stores them
        AppPreferences.setFolloweeUserHashesFromList(Collections.singletonList(leo.userHash));

        FollowersPresenterImpl presenter = new FollowersPresenterImpl(maya.userHash);
        ListView view = new ListView();
        presenter.attachView(view);
        AppRule.waitFor("the first page", () -> view.hasNext.size() == 1);
        // The first page is full at 20 and reports more to come.
        assertEquals(20, view.rows.size());
        assertTrue(view.hasNext.get(0));

        presenter.loadMore();
        AppRule.waitFor("the second page", () -> view.hasNext.size() == 2);
        // The second page adds the remaining 2.
        assertEquals(22, view.rows.size());
        // an empty page ends the paging
        presenter.loadMore();
        AppRule.waitFor("the third page", () -> view.hasNext.size() == 3);
        // The third load returns nothing, reports no next page and adds no rows.
        assertFalse(view.hasNext.get(2));
        assertFalse(presenter.hasNextPage());
        assertEquals(22, view.rows.size());

        // This row's user is the one whose id was stored as a followee, so it arrives marked as
        // followed.
        Friend leoRow = view.rows.stream().filter(f -> leo.userHash.equals(f.getUserHash())).findFirst().get();
        assertTrue(leoRow.isFollowedByMe());
        // unfollow clears the flag on this same instance and removes the id from the server's
        // followees before the view gets the instance back.
        presenter.unfollow(leoRow);
        AppRule.waitFor("the unfollow", () -> view.unfollowed == leoRow);
        assertFalse(leoRow.isFollowedByMe());
        assertFalse(maya.followees.contains(leo.userHash));

        presenter.follow(leoRow);
        AppRule.waitFor("the follow", () -> view.followed == leoRow);
        assertTrue(leoRow.isFollowedByMe());
        assertTrue(maya.followees.contains(leo.userHash));
        assertEquals("none", view.error);
    }

    @Test
    public void aRefusedFollowShowsTheServersMessageAndKeepsTheRow() {
        app.seed();
        State.User maya = app.state().userByName("maya");
        app.signIn("maya@example.com", "secret1");
        FollowersPresenterImpl presenter = new FollowersPresenterImpl(maya.userHash);
        ListView view = new ListView();
        presenter.attachView(view);
        AppRule.waitFor("the list", () -> view.hasNext.size() == 1);

        // following oneself is refused by the server
        Friend me = new Friend();
        me.setUserHash(maya.userHash);
        presenter.follow(me);
        AppRule.waitFor("the error", () -> !"none".equals(view.error));
        assertEquals("You cannot follow yourself", view.error);
        assertFalse(me.isFollowedByMe());
        assertNull(view.followed);
    }
}
