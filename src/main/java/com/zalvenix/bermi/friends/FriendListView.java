/*
 * What a friends list screen offers its presenter: showing a page with a more-pages flag,
 * reporting whether it is enabled or empty, opening profiles and showing follow results or errors.
 */
package com.zalvenix.bermi.friends;

import com.zalvenix.bermi.mvp.MvpView;
import com.zalvenix.bermi.mvp.Presenter;
import com.zalvenix.bermi.retrofit.schema.Friend;

import java.util.List;

/**
 *
 * View abstraction for a list of friends.
 */

public interface FriendListView<P extends Presenter> extends MvpView<P> {

    void showFriends(List<Friend> friends, boolean hasNextPage);

    boolean isFriendsEnabled();

    boolean isListEmpty();

    void onOpenProfile(Friend friend);

    public void onError(String error);

    void onFollowSuccess(Friend friend);

    void onUnfollowSuccess(Friend friend);
}
