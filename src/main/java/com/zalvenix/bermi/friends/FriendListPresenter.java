/*
 * Contract between a friends list view and its presenter: paging through hasNextPage and loadMore,
 * follow and unfollow requests, and the callbacks that report their results, errors or a loaded
 * page.
 */
package com.zalvenix.bermi.friends;

import com.zalvenix.bermi.mvp.Attachable;
import com.zalvenix.bermi.mvp.MvpView;
import com.zalvenix.bermi.mvp.Presenter;
import com.zalvenix.bermi.retrofit.schema.Friend;

import java.util.List;

/**
 *
 * Common api to handle friends view.
 */

public interface FriendListPresenter<V extends MvpView, M extends Attachable> extends Presenter<V, M> {

    boolean hasNextPage();

    boolean isCurrentUser();

    void onFriendClick(Friend friend);

    void loadMore();

    void follow(Friend friend);

    void unfollow(Friend friend);

    void onFollowSuccess(Friend friend);

    void onUnfollowSuccess(Friend friend);

    public void onError(String error);

    public void onFriendsLoaded(List<Friend> friendList);
}
