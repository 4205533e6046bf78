/*
 * Ad listener for the withdraw share page. It reports ad closes, with whether a reward was earned,
 * and ad clicks to the event tracker using the fragment's context.
 */
package com.zalvenix.bermi.withdraw.share;

import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.video.ads.EmptyAdListener;

class WithdrawAdListener extends EmptyAdListener {

  final WithdrawShareFragment fragment;

  WithdrawAdListener(WithdrawShareFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onFinished(boolean reward) {
    EventTracker.trackCloseWithdrawAds(fragment.getContext(), reward);
  }

  @Override
  public void onClicked() {
    EventTracker.trackClickWithdrawAds(fragment.getContext());
  }

}
