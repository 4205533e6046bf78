/*
 * Model contract for the followers list, bound to a FollowersPresenter.
 */
package com.zalvenix.bermi.friends.b;

import com.zalvenix.bermi.friends.FriendActionView;

public interface FollowersModel extends FriendActionView<FollowersPresenter> {
}
