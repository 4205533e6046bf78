/*
 * View contract for the following list, driven by a FollowingPresenter.
 */
package com.zalvenix.bermi.friends.a;

import com.zalvenix.bermi.friends.FriendListView;

public interface FollowingView extends FriendListView<FollowingPresenter> {
}
