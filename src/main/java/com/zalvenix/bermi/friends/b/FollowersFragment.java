/*
 * Fragment that lists the target user's followers. It builds a FollowersPresenterImpl for that
 * user hash and logs an analytics event before the base fragment handles each follow or unfollow
 * tap.
 */
package com.zalvenix.bermi.friends.b;

import android.os.Bundle;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.friends.BaseFriendsFragment;
import com.zalvenix.bermi.retrofit.schema.Friend;

public class FollowersFragment extends BaseFriendsFragment<FollowersPresenter>
    implements FollowersView {
  public static FollowersFragment newInstance(Bundle extras) {
    FollowersFragment fragment = new FollowersFragment();
    fragment.setArguments(extras);
    return fragment;
  }

  @Override protected String getTitle() {
    return getString(R.string.profile_followers);
  }

  @Override public FollowersPresenter createPresenter() {
    return new FollowersPresenterImpl(getTargetUserHash());
  }

  @Override public void onFollowClick(Friend friend, int position) {
    // The event chosen depends on whether the list belongs to the signed-in user, using the
    // presenter's hash comparison.
    if (presenter.isCurrentUser()) {
      EventTracker.trackOwnProfileFollowerFollowClick(getContext());
    } else {
      EventTracker.trackOtherProfileFollowerFollowClick(getContext());
    }
    // The event is tracked first; the base fragment then performs the follow.
    super.onFollowClick(friend, position);
  }

  @Override public void onUnfollowClick(Friend friend, int position) {
    if (presenter.isCurrentUser()) {
      EventTracker.trackOwnProfileFollowerUnfollowClick(getContext());
    } else {
      EventTracker.trackOtherProfileFollowerUnfollowClick(getContext());
    }
    // Same split as onFollowClick, then the base fragment performs the unfollow.
    super.onUnfollowClick(friend, position);
  }
}
