package com.zalvenix.bermi.friends;

import com.zalvenix.bermi.mvp.Attachable;
import com.zalvenix.bermi.mvp.Presenter;
import com.zalvenix.bermi.retrofit.schema.Friend;

/**
 * API to handle Follow/Unfollow user.
 *
 */

public interface FriendActionView<P extends Presenter> extends Attachable<P> {

    /**
     * BaseFriendsPresenter implements this to send the request for the given friend.
     */
    void follow(Friend friend);

    void unfollow(Friend friend);

    void loadFriends(String userHash, int page);

    /**
     * Nothing calls this and no model shows a message, so it does nothing by default.
     */
    default void showActionMessage(String actionString, int count) {
    }
}
