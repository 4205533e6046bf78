/*
 * Presenter contract that links a ChallengeView display to a CheckInView data side. The checkIn
 * and fetch methods start work. The show methods receive results such as check-in results and
 * status, intraday records, challenge status and display objects, messages and errors, and pass
 * them on to the display.
 */
package com.zalvenix.bermi.video.trending;

import com.zalvenix.bermi.mvp.Presenter;
import com.zalvenix.bermi.retrofit.schema.ChallengeDisplayObject;
import com.zalvenix.bermi.retrofit.schema.ChallengeStatus;
import com.zalvenix.bermi.retrofit.schema.CheckInResult;
import com.zalvenix.bermi.retrofit.schema.CheckInStatus;
import com.zalvenix.bermi.retrofit.schema.IntradayCheckInRecord;

public interface CheckInPresenter extends Presenter<ChallengeView, CheckInView> {
  void showMessage(String msgTxt);

  void showCheckInResult(CheckInResult result);

  void showCheckInStatus(CheckInStatus status);

  void checkIn();

  void showIntradayRecord(String date, IntradayCheckInRecord record);

  void showError(String error);

  void fetchCheckInStatus();

  void showChallengeStatus(ChallengeStatus challengeStatus);

  /**
   * Clears whatever check-in state the presenter holds, for example before a fresh fetch.
   */
  void clearCheckInState();

  void showChallengeDisplay(ChallengeDisplayObject displayObject);

  void fetchChallengeStatus();
}
