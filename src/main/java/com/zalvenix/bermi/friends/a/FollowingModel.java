/*
 * Model contract for the following list, bound to a FollowingPresenter.
 */
package com.zalvenix.bermi.friends.a;

import com.zalvenix.bermi.friends.FriendActionView;

public interface FollowingModel extends FriendActionView<FollowingPresenter> {
}
