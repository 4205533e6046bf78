/*
 * Dialog shown after a successful daily check-in. The factory stores the reward and the check-in
 * day as arguments. When the views are bound, populateViews reads those arguments and picks either
 * the seven-day completion layout or the per-day success text. It also chooses a normal or a large
 * reward label from the reward's length and feeds the day and the bonus to the coin map. Each time
 * the dialog resumes, its window is resized to nearly the full screen width.
 */
package com.zalvenix.bermi.video.trending;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseDialogFragment;
import com.zalvenix.bermi.common.util.AppPreferences;

public class CheckInSuccessDialog extends BaseDialogFragment {
  /**
   * Bundle keys shared by newInstance, which writes them, and populateViews, which reads them.
   */
  private static final String ARG_CHECKIN_DAY = "ARG_CHECKIN_DAY";
  private static final String ARG_REWARD = "ARG_REWARD";
  private TextView rewardView;
  private TextView largeRewardView;
  private ImageView coinView;
  private TextView titleView;
  private TextView descView;
  private Button gotItButton;
  private CheckInCoinMap coinMap;

  /**
   * Optional callback; onDismiss forwards to it only when it is non-null.
   */
  private DialogInterface.OnDismissListener dismissListener;

  /**
   * numBerms becomes the displayed reward, and checkInDay decides how many days remain out of
   * seven.
   */
  public static CheckInSuccessDialog newInstance(int numBerms, int checkInDay) {
    Bundle args = new Bundle();
    args.putInt(ARG_REWARD, numBerms);
    args.putInt(ARG_CHECKIN_DAY, checkInDay);
    CheckInSuccessDialog f = new CheckInSuccessDialog();
    f.setArguments(args);
    f.setRoundedBackground(false);
    return f;
  }

  @Override protected int getLayoutResId() {
    return R.layout.fragment_daily_check_in_success;
  }

  @Override protected void initViews(View rootView) {
    rewardView = (TextView) rootView.findViewById(R.id.reward);
    largeRewardView = (TextView) rootView.findViewById(R.id.largeReward);
    coinView = (ImageView) rootView.findViewById(R.id.coin);
    titleView = (TextView) rootView.findViewById(R.id.title);
    descView = (TextView) rootView.findViewById(R.id.desc);
    gotItButton = (Button) rootView.findViewById(R.id.got_it);
    coinMap = (CheckInCoinMap) rootView.findViewById(R.id.coinMap);
    populateViews();
  }

  /**
   * Keeps the window's current height and sets its width to the screen width minus dp_7 on each
   * side, e.g. a 1080 px screen with a 20 px margin gives 1040 px; it returns early if the window
   * attributes are null.
   */
  private void setDialogWidth() {
    WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
    if (layoutParams == null) {
      return;
    }
    int height = layoutParams.height;
    int screenWidth = getResources().getDisplayMetrics().widthPixels;
    int margin = getResources().getDimensionPixelSize(R.dimen.dp_7);
    getDialog().getWindow().setLayout(screenWidth - margin * 2, height);
  }

  private void populateViews() {
    int checkDay = getArguments().getInt(ARG_CHECKIN_DAY);
    // Day 7 gives 0 and takes the completion branch; day 3 gives 4, which appears in the success
    // text.
    int remainingDays = 7 - checkDay;
    int checkInReward = AppPreferences.getSevenDayCheckinBonus();
    // "?" is shown when the reward argument is missing.
    String reward = "?";
    if (getArguments() != null && getArguments().containsKey(ARG_REWARD)) {
      reward = String.valueOf(getArguments().getInt(ARG_REWARD));
    }
    if (remainingDays == 0) {
      coinView.setImageResource(R.drawable.checkin_splash_complete);
      // On completion both reward labels are centred horizontally through a bias of 0.5 on their
      // constraint parameters.
      ConstraintLayout.LayoutParams params =
          (ConstraintLayout.LayoutParams) rewardView.getLayoutParams();
      params.horizontalBias = .5f;
      params = (ConstraintLayout.LayoutParams) largeRewardView.getLayoutParams();
      params.horizontalBias = .5f;
      titleView.setText(getString(R.string.daily_check_in_complete_title));
      String desc = getString(R.string.daily_check_in_complete_desc, reward);
      descView.setText(Html.fromHtml(desc));
    } else {
      // Before completion the text names the days left and the seven-day bonus read from
      // preferences, not the reward just earned.
      String desc = getString(R.string.daily_check_in_success_desc, remainingDays, checkInReward);
      descView.setText(Html.fromHtml(desc));
    }
    // Rewards shorter than three characters, such as "50" or "?", use the normal label; "120" or
    // longer switches to the large label and hides the normal one.
    if (reward.length() < 3) {
      rewardView.setText(getContext().getString(R.string.checkin_reward_amount, reward));
      largeRewardView.setVisibility(View.GONE);
    } else {
      largeRewardView.setText(getContext().getString(R.string.checkin_reward_amount, reward));
      largeRewardView.setVisibility(View.VISIBLE);
      rewardView.setVisibility(View.GONE);
    }
    coinMap.updateProgress(checkDay, checkInReward);
  }

  @Override protected void initData() {
    gotItButton.setOnClickListener(v -> {
      dismiss();
    });
  }

  @Override public void onDismiss(final DialogInterface dialog) {
    super.onDismiss(dialog);
    if (dismissListener != null) {
      dismissListener.onDismiss(dialog);
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Resizing runs on every resume, once the dialog's window exists.
    setDialogWidth();
  }
}
