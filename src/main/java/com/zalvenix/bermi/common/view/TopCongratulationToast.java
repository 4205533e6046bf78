/*
 * Banner view that inflates its own layout and is configured through chained with* calls. On show
 * it slides in from above its resting position, holds, then slides back out. startDelay and
 * holdDuration must be set before show, because they are read when the animation is scheduled and
 * when it runs. animationStarted makes show take effect only once per instance.
 */
package com.zalvenix.bermi.common.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.util.AppComponents;

public class TopCongratulationToast extends ConstraintLayout {
    private TextView messageView;
    private ImageView iconView;
    /**
     * Milliseconds the banner rests fully visible between the two 300 ms slides.
     */
    private long holdDuration = 500;
    private long startDelay = 0;
    boolean animationStarted;

    public TopCongratulationToast(Context context) {
        super(context);
        inflateLayout();
    }

    @SuppressLint("CheckResult")
    private void startAnimation() {
        // One-shot guard: a second show() returns here without restarting the animation.
        if (animationStarted) {
            return;
        }
        animationStarted = true;
        Runnable r = () -> {
            // The height is read when the runnable runs, after startDelay, so the slide distance
            // is the height laid out by then. The view starts one full height above its place
            // (translationY = -height) and ends back at that offset.
            int viewHeight = this.getHeight();
            final float slideDownDistance = -viewHeight;

            ObjectAnimator moveDown = ObjectAnimator.ofFloat(this,
                    "translationY", slideDownDistance, 0);
            moveDown.setDuration(300);

            ObjectAnimator moveUp = ObjectAnimator.ofFloat(this,
                    "translationY", 0, slideDownDistance);
            moveUp.setDuration(300);

            // Slide in, hold for holdDuration, then slide back out
            AnimatorSet moveDownThenUp = new AnimatorSet();
            moveUp.setStartDelay(holdDuration);
            // moveUp begins when moveDown ends, plus holdDuration. With startDelay 0 and
            // holdDuration 500, the banner is fully down at 300 ms, starts rising at 800 ms and is
            // gone at 1100 ms.
            moveDownThenUp.play(moveUp)
                    .after(moveDown);
            moveDownThenUp.addListener(new ToastAnimationListener(this));

            moveDownThenUp.start();
        };

        postDelayed(r, startDelay);
    }

    private void inflateLayout() {
        ViewGroup.inflate(getContext(), R.layout.layout_top_congratulation_toast, this);
        bindViews();
    }

    private void bindViews() {
        messageView = findViewById(R.id.message);
        iconView = findViewById(R.id.tada_icon);
    }

    private void setClaimChallengeMessage(String displayMessage) {
        String fullMessage = getContext().getString(
                R.string.claim_challenge_toast_message,
                "🎉", displayMessage, "💰");
        // The formatted string is parsed as HTML, so markup in the resource or in displayMessage
        // is rendered as styling.
        Spanned message = Html.fromHtml(fullMessage);
        AppComponents.getInstance().setText(messageView, message);

        iconView.setImageResource(R.drawable.ic_claim_challenge_toast);
    }

    public TopCongratulationToast withClaimChallengeMessage(String displayMessage) {
        setClaimChallengeMessage(displayMessage);
        return this;
    }

    public TopCongratulationToast withStartDelay(long delay) {
        startDelay = delay;
        return this;
    }

    public TopCongratulationToast withHoldDuration(long duration) {
        holdDuration = duration;
        return this;
    }

    public TopCongratulationToast withClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
        return this;
    }

    Runnable showRunnable;
    Runnable dismissRunnable;

    public TopCongratulationToast(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public TopCongratulationToast(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    public void show() {
        startAnimation();
    }
}
