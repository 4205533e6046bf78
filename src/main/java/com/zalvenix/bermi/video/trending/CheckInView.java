/*
 * Data-side contract attached to a CheckInPresenter: it is asked to check in, to fetch check-in
 * and challenge status, and to show notifications.
 */
package com.zalvenix.bermi.video.trending;

import com.zalvenix.bermi.mvp.Attachable;
import com.zalvenix.bermi.retrofit.schema.Notification;

public interface CheckInView extends Attachable<CheckInPresenter> {
  void showNotification(Notification notification);

  /**
   * Triggers a check-in operation.
   */
  void checkIn();

  /**
   * Retrieves current check-in status.
   */
  void fetchCheckInStatus();

  /**
   * Retrieves the current challenge status.
   */
  void fetchChallengeStatus();
}
