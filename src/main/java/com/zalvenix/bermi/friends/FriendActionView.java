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

    void showActionMessage(String actionString, int count);
}
