/*
 * Creates the following-list presenter with a new FollowingModelImpl and attaches itself so the
 * model's results come back here.
 */
package com.zalvenix.bermi.friends.a;

import com.zalvenix.bermi.friends.FriendListPresenter2;

public class FollowingPresenterImpl extends FriendListPresenter2<FollowingView, FollowingModel>
    implements FollowingPresenter {
  FollowingPresenterImpl(String userHash) {
    super(userHash);
    this.model = new FollowingModelImpl();
    this.model.attach(this);
  }
}
