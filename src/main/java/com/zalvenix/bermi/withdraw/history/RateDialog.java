/*
 * Shows a review-prompt dialog from a layout resource, logs a tracking event when it appears and
 * when either button is pressed, and hands button presses to a listener set with setListener. Its
 * width is set on each resume to the screen width minus a margin on both sides.
 */
package com.zalvenix.bermi.withdraw.history;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseDialogFragment;
import com.zalvenix.bermi.common.EventTracker;

public class RateDialog extends BaseDialogFragment {

    private Button dismissButton;
    private Button confirmButton;

    private RateDialogListener listener;

    public static RateDialog newInstance() {
        return new RateDialog();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rate_bermi;
    }

    /**
     * Keeps the current window height and recomputes the width; for example, a 1080 px screen with
     * a 20 px margin resource gives 1080 - 40 = 1040 px.
     */
    private void updateWindowSize() {
        ViewGroup.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        if (layoutParams == null) {
            return;
        }

        int height = layoutParams.height;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.dp_7);
        int width = screenWidth - horizontalMargin * 2;
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    protected void initViews(View view) {
        confirmButton = view.findViewById(R.id.confirm);
        dismissButton = view.findViewById(R.id.dismiss);
    }

    @Override
    protected void initData() {
        // Clicks made before a listener is set do nothing, not even tracking.
        confirmButton.setOnClickListener(v -> {
            if (listener != null) {
                EventTracker.trackClickPlayStoreReviewDialogButton(getContext());
                listener.onDismiss(this);
            }
        });

        dismissButton.setOnClickListener(v -> {
            if (listener != null) {
                EventTracker.trackDismissPlayStoreReviewDialog(getContext());
                listener.onConfirm(this);
            }
        });
    }

    /**
     * Returns this so the call can be chained after newInstance().
     */
    public RateDialog setListener(RateDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateWindowSize();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tracks a display each time the dialog's view is created.
        EventTracker.trackDisplayPlayStoreReviewDialog(getContext());
    }

    public interface RateDialogListener {
        void onConfirm(RateDialog dialog);
        void onDismiss(RateDialog dialog);
    }
}
