/*
 * Presenter contract for the following list, tying FollowingView to FollowingModel.
 */
package com.zalvenix.bermi.friends.a;

import com.zalvenix.bermi.friends.FriendListPresenter;

public interface FollowingPresenter extends FriendListPresenter<FollowingView, FollowingModel> {
}
