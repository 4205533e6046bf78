/*
 * Display contract a challenge screen implements so that its CheckInPresenter can push errors,
 * share links, the current day, coin rewards, the target days and progress, the challenge status
 * and participant or prize counts to it, and end loading.
 */
package com.zalvenix.bermi.video.trending;

import com.zalvenix.bermi.mvp.MvpView;
import com.zalvenix.bermi.retrofit.schema.ChallengeStatus;

public interface ChallengeView extends MvpView<CheckInPresenter> {

  void showError(String error);

  void showShareLink(String link);

  void showMessage(String msgTxt);

  void showCurrentDay(int day);

  /**
   * The reward arrives together with a timestamp, so the view can show when the coins were
   * granted.
   */
  void showCoinReward(int reward, long timeStamp);

  void showTargetDays(int targetDays);

  void showChallengeProgress(int currentDay, int targetDays);

  void showChallengeStatus(ChallengeStatus status);

  void hideLoading();

  void showChallengeCounts(int participantsCount, int prizeCount);
}
