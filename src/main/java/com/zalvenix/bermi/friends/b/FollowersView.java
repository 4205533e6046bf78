/*
 * View contract for the followers list, driven by a FollowersPresenter.
 */
package com.zalvenix.bermi.friends.b;

import com.zalvenix.bermi.friends.FriendListView;

public interface FollowersView extends FriendListView<FollowersPresenter> {
}
