/*
 * Fragment that lists the accounts the target user follows. It builds a FollowingPresenterImpl for
 * that user hash and logs an analytics event before the base fragment handles each follow or
 * unfollow tap.
 */
package com.zalvenix.bermi.friends.a;

import android.os.Bundle;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.friends.BaseFriendsFragment;
import com.zalvenix.bermi.retrofit.schema.Friend;

public class FollowingFragment extends BaseFriendsFragment<FollowingPresenter>
    implements FollowingView {
  public static FollowingFragment newInstance(Bundle extras) {
    FollowingFragment fragment = new FollowingFragment();
    fragment.setArguments(extras);
    return fragment;
  }

  @Override protected String getTitle() {
    return getString(R.string.profile_following);
  }

  @Override public FollowingPresenter createPresenter() {
    return new FollowingPresenterImpl(getTargetUserHash());
  }

  @Override public void onFollowClick(Friend friend, int position) {
    // The event chosen depends on whether the list belongs to the signed-in user, using the
    // presenter's hash comparison.
    if (presenter.isCurrentUser()) {
      EventTracker.trackOwnProfileFolloweeFollowClick(getContext());
    } else {
      EventTracker.trackOtherProfileFolloweeFollowClick(getContext());
    }
    // The event is tracked first; the base fragment then performs the follow.
    super.onFollowClick(friend, position);
  }

  @Override public void onUnfollowClick(Friend friend, int position) {
    if (presenter.isCurrentUser()) {
      EventTracker.trackOwnProfileFolloweeUnfollowClick(getContext());
    } else {
      EventTracker.trackOtherProfileFolloweeUnfollowClick(getContext());
    }
    // Same split as onFollowClick, then the base fragment performs the unfollow.
    super.onUnfollowClick(friend, position);
  }
}
