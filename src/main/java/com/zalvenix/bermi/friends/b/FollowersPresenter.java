/*
 * Presenter contract for the followers list, tying FollowersView to FollowersModel.
 */
package com.zalvenix.bermi.friends.b;

import com.zalvenix.bermi.friends.FriendListPresenter;

public interface FollowersPresenter extends FriendListPresenter<FollowersView, FollowersModel> {
}
