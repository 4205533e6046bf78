/*
 * Shows a small, undimmed pop-up on a transparent background with a header, a "+amount" line and
 * an icon, and then closes itself. newInstance packs the amount, header and delay into the
 * arguments, and initViews reads them back with defaults. onResume sizes and styles the window,
 * and onStart schedules dismissAllowingStateLoss after the delay. On dismissal the dialog notifies
 * its own callback, then the target fragment, then the host activity, each only if it implements
 * DismissCallback, so more than one of them may hear about the same dismissal.
 */
package com.zalvenix.bermi.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseDialogFragment;

public class ActionSuccessDialog extends BaseDialogFragment {
    /**
     * Notified when the dialog is dismissed; onDismiss checks three possible recipients for this
     * interface.
     */
    public interface DismissCallback {
        void onDismissed();
    }

    /**
     * Keys into the argument Bundle; initViews supplies a default for each key, so a missing key
     * never leaves a view unset.
     */
    private static final String ARG_AMOUNT = "ARG_AMOUNT";
    private static final String ARG_DELAY = "ARG_DELAY";
    private static final String ARG_ICON_RES = "ARG_ICON_RES";
    private static final String ARG_HEADER_TEXT = "ARG_HEADER_TEXT";

    private TextView headerView;
    private TextView amountView;
    private ImageView iconView;

    private DismissCallback dismissCallback;

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_action_success_pop_up;
    }

    public static ActionSuccessDialog newInstance(
            int amount,
            String headerText,
            long delay) {
        Bundle args = new Bundle();
        args.putInt(ARG_AMOUNT, amount);
        args.putLong(ARG_DELAY, delay);

        args.putString(ARG_HEADER_TEXT, headerText);

        ActionSuccessDialog fragment = new ActionSuccessDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies the enter/exit window animation style once the dialog exists; getDialog() must
        // be non-null at this point.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.CheckInSuccessAnimation;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }
        if (getTargetFragment() instanceof DismissCallback) {
            ((DismissCallback) getTargetFragment()).onDismissed();
        }
        if (getActivity() instanceof DismissCallback) {
            ((DismissCallback) getActivity()).onDismissed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // -2 is WRAP_CONTENT, so the window takes the layout's size, bounded below by the two
        // minimum sizes set on the decor view next; dimAmount 0 leaves the screen behind the
        // dialog undimmed.
        params.width = -2;
        params.height = -2;
        params.dimAmount = 0.0f;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().getDecorView()
                .setMinimumWidth(getContext().getResources().getDimensionPixelOffset(R.dimen.dp_76));
        getDialog().getWindow().getDecorView()
                .setMinimumHeight(getContext().getResources().getDimensionPixelOffset(R.dimen.dp_97));
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The auto-dismiss delay is in milliseconds and is 1000 when there are no arguments or no
        // ARG_DELAY key. dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss
        // would throw if it fired after state was saved. Example: newInstance(50, "Done", 2000)
        // closes about 2 s after onStart.
        long delay = getArguments() != null ? getArguments().getLong(ARG_DELAY, 1000L) : 1000L;
        // The handler is bound to the current thread's looper, which is the main thread during
        // onStart, so the dismiss runs there.
        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(this::dismissAllowingStateLoss, delay);
    }

    @Override
    protected void initViews(View rootView) {
        String header = null;
        int amount = 0;
        int iconRes = R.drawable.ic_berm_coin;
        if (getArguments() != null) {
            // Defaults are amount 0, a null header and the coin icon; an amount of 50 is shown as
            // "+50".
            amount = getArguments().getInt(ARG_AMOUNT, 0);
            header = getArguments().getString(ARG_HEADER_TEXT, null);
            iconRes = getArguments().getInt(ARG_ICON_RES, R.drawable.ic_berm_coin);
        }

        headerView = rootView.findViewById(R.id.header);
        headerView.setText(header);

        amountView = rootView.findViewById(R.id.amount);
        amountView.setText("+" + amount);

        iconView = rootView.findViewById(R.id.icon);
        iconView.setImageResource(iconRes);
    }

    @Override
    protected void initData() {
        // Not implemented.
    }
}
