/*
 * Shows a full-screen promotion dialog with claim and dismiss buttons, and each button is tracked
 * through EventTracker before it acts. initData wires up the buttons that initViews finds, so
 * initViews must run first.
 */
package com.zalvenix.bermi.wallet;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseDialogFragment;
import com.zalvenix.bermi.common.EventTracker;

public class ReferralPromotionDialog extends BaseDialogFragment {
    private Button claimButton;
    private Button dismissButton;

    private ClaimListener claimListener;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_referral_promotion;
    }

    @Override
    protected void initViews(View view) {
        claimButton = view.findViewById(R.id.claim_now);
        dismissButton = view.findViewById(R.id.dismiss);
    }

    @Override
    protected void initData() {
        claimButton.setOnClickListener(v -> {
            EventTracker.trackClickReferralPromotionClaim(getContext());
            if (claimListener != null) {
                // The dialog passes itself to the listener and stays open, so closing it after a
                // claim is up to the listener.
                claimListener.onClaim(this);
            }
        });

        dismissButton.setOnClickListener(v -> {
            EventTracker.trackClickReferralPromotionDismiss(getContext());
            dismiss();
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // This is set in onResume, after super, so it applies to the dialog's window once that
        // window exists. With a transparent background, only the layout's own drawing shows.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setClaimListener(ClaimListener claimListener) {
        // The listener is held only in this field and not in the arguments, so a dialog that the
        // system recreates has no listener until this is called again.
        this.claimListener = claimListener;
    }

    public static ReferralPromotionDialog newInstance() {
        Bundle args = new Bundle();

        ReferralPromotionDialog dialog = new ReferralPromotionDialog();
        dialog.setArguments(args);

        return dialog;
    }

    public interface ClaimListener {
        void onClaim(ReferralPromotionDialog dialog);
    }
}
