/*
 * Creates the followers presenter with a new FollowersModelImpl and attaches itself so the model's
 * results come back here.
 */
package com.zalvenix.bermi.friends.b;

import com.zalvenix.bermi.friends.FriendListPresenter2;

public class FollowersPresenterImpl extends FriendListPresenter2<FollowersView, FollowersModel>
    implements FollowersPresenter {
  FollowersPresenterImpl(String userHash) {
    super(userHash);
    this.model = new FollowersModelImpl();
    this.model.attach(this);
  }
}
