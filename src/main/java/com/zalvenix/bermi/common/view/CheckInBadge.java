/*
 * A small badge view that starts in a loading look with a spinner, then shows either a reward
 * amount with text or an icon with a ticking timer. showReward and showCountdown put their change
 * in a runnable. If the spinner is spinning, the runnable waits on the spinner's stop listener;
 * otherwise it runs at once. The countdown is an Rx interval ticking on a computation thread, with
 * its text updates moved to the main thread, and it swaps the timer for the amount when it
 * completes. Clicks reach the stored listener only while no countdown is running and the spinner
 * is idle. Shimmer starts only for a logged-in session.
 */
package com.zalvenix.bermi.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.ui.ViewFader;
import com.zalvenix.bermi.common.ui.ViewUtils;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.video.trending.CoinRotationAnimator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CheckInBadge extends ConstraintLayout {

    private ImageView iconView;
    private TextView amountView;
    private TextView rightTextView;
    private StoppableSpinner spinner;
    private View leftView;
    private ProgressBar progressBar;
    /**
     * Non-null only while a countdown runs. Completion, error and stopCountdown all set it back to
     * null, and the click gate checks it.
     */
    private Disposable countdownSubscription;
    private int badgeWidth;
    /**
     * Wall-clock end of the current countdown, or -1 when none has been set or the last one
     * completed.
     */
    private long endTimeMillis = -1;
    /**
     * The listener given to setOnClickListener. The gated wrapper calls it, and the one-shot
     * handler from setClickListenerWhenIdle installs it again.
     */
    private View.OnClickListener clickListener;
    private int pendingAmount;
    private String pendingText;
    private CoinRotationAnimator shimmerAnimator;

    public CheckInBadge(Context context) {
        super(context);
        init();
    }

    public CheckInBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * badgeWidth must be read before resetViews, because computeLeftTranslation depends on it. The
     * badge width is then fixed at the dp_60 size.
     */
    private void init() {
        inflate(getContext(), R.layout.layout_check_in_badge, this);
        badgeWidth = getResources().getDimensionPixelSize(R.dimen.dp_60);
        setLayoutParams(new ViewGroup.LayoutParams(badgeWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundResource(android.R.color.transparent);

        bindViews();
        resetViews();
    }

    private void bindViews() {
        iconView = findViewById(R.id.icon);
        amountView = findViewById(R.id.amount);
        rightTextView = findViewById(R.id.right_text);
        spinner = findViewById(R.id.spinner);
        leftView = findViewById(R.id.left);
        progressBar = findViewById(R.id.progressBar);
        ViewUtils.tintProgressBar(progressBar, Color.WHITE);

        shimmerAnimator = new CoinRotationAnimator(this);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Puts the badge in its loading look: the left group is shifted toward the centre, the spinner
     * runs, and the icon, amount and right text are hidden but keep their space.
     */
    private void resetViews() {
        leftView.setTranslationX(computeLeftTranslation());
        spinner.start();
        iconView.setVisibility(INVISIBLE);
        amountView.setVisibility(INVISIBLE);
        rightTextView.setVisibility(INVISIBLE);
    }

    private float computeLeftTranslation() {
        // Half the badge width minus half of dp_21, which centres a dp_21-wide item. If the two
        // dimensions resolve to 60 and 21 px, the result is 30 - 10.5 = 19.5.
        float translationX = (badgeWidth / 2f) - (getResources().getDimensionPixelOffset(R.dimen.dp_21) / 2f);
        return translationX;
    }

    private void startShimmerIfEnabled() {
        if (UserSession.getInstance().isLoggedIn()) {
            shimmerAnimator.startTimer();
        }
    }

    private void stopShimmer() {
        shimmerAnimator.cancelTimer();
    }

    /**
     * Returns the badge to its loading look. The icon and amount hide at once. The right text
     * fades out over 1000 ms, or with duration 0 when animate is false. The left group moves back
     * toward the centre and the spinner restarts.
     */
    public void showWithAnimation(boolean animate) {
        stopShimmer();
        setVisibility(VISIBLE);
        iconView.setVisibility(INVISIBLE);
        amountView.setVisibility(INVISIBLE);
        int duration = animate ? 1000 : 0;
        fadeOutIfVisible(rightTextView, duration, 0);
        animateLeftTo(0, animate);
        spinner.start();
    }

    public void showReward(int amount, String text) {
        Runnable runnable = () -> {
            amountView.setText(String.valueOf(amount));
            rightTextView.setText(text);
            // The texts are set before the fade-ins, so the amount and label never appear with
            // stale values.
            animateLeftHome(0);

            fadeOutIfVisible(progressBar, 500, 0);
            fadeOutIfVisible(spinner, 500, 0);
            fadeOutIfVisible(iconView, 500, 300);

            fadeInIfHidden(amountView, 1000, 300);
            fadeInIfHidden(rightTextView, 1000, 300);

            startShimmerIfEnabled();
        };
        // A deferred runnable runs when the spinner's current turn ends with spinning cleared (see
        // SpinnerAnimationListener); setting the listener does not stop the spinner by itself.
        if (spinner.isSpinning()) {
            spinner.setOnStopListener(runnable);
        }
        else {
            runnable.run();
        }
    }

    public void showClaimReward() {
        showReward(AppPreferences.getFirstDayCheckinBonus(), getResources().getString(R.string.rewards_claim));
    }

    /**
     * Shows the amount straight away without touching the spinner or icon, and starts shimmer for
     * a logged-in session.
     */
    public void showProgress() {
        startShimmerIfEnabled();
        fadeOutIfVisible(progressBar, 500, 0);
        fadeInIfHidden(amountView, 500, 0);
    }

    /**
     * Mirrors showReward, except that the icon is shown, the amount is hidden and shimmer is
     * stopped. startCountdown then drives the right text until the reward swaps in.
     */
    public void showCountdown(int amount, String text, int coolDownSeconds) {
        Runnable runnable = () -> {
            startCountdown(coolDownSeconds, amount, text);
            animateLeftHome(0);

            fadeOutIfVisible(progressBar, 500, 0);
            fadeOutIfVisible(spinner, 500, 0);
            fadeOutIfVisible(amountView, 500, 300);

            fadeInIfHidden(iconView, 1000, 300);
            fadeInIfHidden(rightTextView, 1000, 300);

            stopShimmer();
        };
        if (spinner.isSpinning()) {
            spinner.setOnStopListener(runnable);
        }
        else {
            runnable.run();
        }
    }

    private void animateLeftTo(long startDelay, boolean animate) {
        float translation = computeLeftTranslation();
        // Returning early when the group is already in place keeps repeated calls from restarting
        // the animation.
        if (leftView.getTranslationX() == translation) {
            return;
        }
        int duration = animate ? 300 : 0;

        leftView.animate()
                .translationX(translation)
                .setDuration(duration)
                .setStartDelay(startDelay)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    private void animateLeftHome(long startDelay) {
        if (leftView.getTranslationX() == 0) {
            return;
        }
        leftView.animate()
                .translationX(0)
                .setDuration(300)
                .setStartDelay(startDelay)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * Skips the fade only when the view is VISIBLE and fully opaque. A visible view at partial
     * alpha is still faded in.
     */
    private void fadeInIfHidden(View view, int duration, long startDelay) {
        if (view.getVisibility() == VISIBLE && view.getAlpha() == 1f) {
            return;
        }
        ViewFader.fadeInDelayed(view, duration, startDelay);
    }

    private void fadeOutIfVisible(View view, int duration, long startDelay) {
        // Skips the fade only when the view is not VISIBLE and already transparent. An INVISIBLE
        // view at alpha 1 still goes through the fade-out.
        if (view.getVisibility() != VISIBLE && view.getAlpha() == 0f) {
            return;
        }
        ViewFader.fadeOutHiddenDelayed(view, duration, startDelay);
    }

    /**
     * With coolDownSeconds 3, the subscribe callback shows "00:03", ticks 0, 1 and 2 show "00:02",
     * "00:01" and "00:00", and completion then swaps in the amount. With 0, take(0) completes at
     * once, so the amount appears right after "00:00".
     */
    private void startCountdown(final int coolDownSeconds, int amount, String text) {
        endTimeMillis = System.currentTimeMillis() + (coolDownSeconds * 1000);
        pendingAmount = amount;
        pendingText = text;

        // Need to stop previous one.
        stopCountdown();
        // coolDownSeconds - t - 1 turns the count into seconds left. For example, 90 with t 29
        // gives 60, shown as "01:00".
        countdownSubscription = Observable.interval(1L, TimeUnit.SECONDS, Schedulers.computation())
                .take((long) coolDownSeconds)
                .map((t) -> coolDownSeconds - t - 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) (t) ->
                {
                    rightTextView.setText(formatTime(t.intValue()));
                },
                (e) ->
                {
                    // On error the icon and the last timer text stay as they are; only the
                    // subscription is dropped and the exception logged.
                    stopCountdown();
                    CrashLogger.logException(e);
                },
                () -> {
                    amountView.setText(String.valueOf(amount));
                    rightTextView.setText(text);

                    ViewFader.fadeOutHidden(iconView, 1000);
                    ViewFader.fadeIn(amountView, 1000);
                    // Clearing the reference reopens the click gate in setOnClickListener.
                    countdownSubscription = null;
                    endTimeMillis = -1;
                    startShimmerIfEnabled();
                },
                (subscription) ->
                {
                    // Runs during subscribe, so the full time is visible before the first
                    // one-second tick.
                    rightTextView.setText(formatTime(coolDownSeconds));
                });
    }

    /**
     * Once the spinner stops, this installs a handler straight on the superclass, bypassing the
     * countdown and spinner gate. If l is null, a click only restores the gated listener; if no
     * listener was stored, the restored gate has nothing to call.
     */
    public void setClickListenerWhenIdle(View.OnClickListener l) {
        spinner.setOnStopListener(() -> CheckInBadge.super.setOnClickListener((v) -> {
            if (l != null) {
                l.onClick(v);
            }
            // After one click, the listener saved by setOnClickListener is installed again,
            // wrapped by its click gate, in place of this wrapper.
            setOnClickListener(clickListener);
        }));
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.clickListener = l;
        // Clicks are dropped while a countdown runs or the spinner spins. The stored field is read
        // at click time, so replacing it takes effect at once.
        super.setOnClickListener((v) ->
        {
            if (countdownSubscription != null) {
                // If countdown is running, just return.
                return;
            }
            if (spinner.isSpinning()) {
                return;
            }
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
    }

    private String formatTime(int seconds) {
        Integer[] parts = new Integer[3];
        // Fills parts from the end by repeated % 60 and / 60. For example, 3725 gives [1, 2, 5]
        // and is shown as "1:02:05", while 65 gives [0, 1, 5] and is shown as "01:05".
        for (int i = 2; i >= 0; i--) {
            parts[i] = seconds % 60;
            seconds /= 60;
        }
        String s;
        if  (parts[0] == 0) {
            s = String.format(Locale.US, "%02d:%02d",
                    parts[1],
                    parts[2]);
        } else {
            s = String.format(Locale.US, "%d:%02d:%02d",
                    parts[0],
                    parts[1],
                    parts[2]);
        }
        return s;

    }

    /**
     * After dispose, Rx delivers no further ticks and no completion. The amount and text are
     * therefore not swapped in, and endTimeMillis keeps its value.
     */
    public void stopCountdown() {
        if (countdownSubscription != null) {
            countdownSubscription.dispose();
            countdownSubscription = null;
        }
    }

    public void reset() {
        stopCountdown();
        stopShimmer();
    }

    /**
     * Visibility is unchanged, so the badge still takes layout space. Any later setOnClickListener
     * call, including the one-shot reinstall, makes the view clickable again, because
     * View.setOnClickListener does that.
     */
    public void disable() {
        setAlpha(0f);
        setClickable(false);
    }

    public void enable() {
        setAlpha(1f);
        setClickable(true);
    }

    /**
     * The reverse of showProgress: the amount fades out, the progress bar fades in, and shimmer
     * stops.
     */
    public void clearAmount() {
        stopShimmer();
        fadeOutIfVisible(amountView, 500, 0);
        fadeInIfHidden(progressBar, 500, 0);
    }
}
