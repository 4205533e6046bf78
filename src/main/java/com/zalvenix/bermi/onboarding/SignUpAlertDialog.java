/*
 * Shows a two-button dialog that passes sign-up and dismiss clicks, along with the dialog itself,
 * to an optional listener. The dialog does not close itself on either click. The chained setters
 * must run before the view is built, since initViews reads buttonText once and falls back to the
 * sign_up string when it is null or empty. On every resume the window is resized to the screen
 * width minus a 7dp margin on each side.
 */
package com.zalvenix.bermi.onboarding;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseDialogFragment;

public class SignUpAlertDialog extends BaseDialogFragment {

    private Button signUpButton, dismissButton;

    private SignUpAlertListener listener;
    private String buttonText;

    public static SignUpAlertDialog newInstance() {
        return new SignUpAlertDialog();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_security_alert;
    }

    @Override
    protected void initViews(View view) {
        signUpButton = view.findViewById(R.id.sign_up);
        dismissButton = view.findViewById(R.id.dismiss);

        if (TextUtils.isEmpty(buttonText)) {
            buttonText = getString(R.string.sign_up);
        }
        signUpButton.setText(buttonText);

    }

    @Override
    protected void initData() {

        signUpButton.setOnClickListener(view -> {
            // Clicks are ignored while no listener is set.
            if (listener != null) {
                listener.onSignUp(this);
            }
        });

        dismissButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onDismiss(this);
            }
        });
    }

    private void setDialogWidth() {
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        if (attributes == null) return;

        // The current height is kept, and only the width changes.
        int height = attributes.height;
        int displayWidth = getResources().getDisplayMetrics().widthPixels;

        // Example: a 1080-pixel display with a 7dp margin of 21 px gives a width of 1080 - 42 =
        // 1038.
        int margin = getResources().getDimensionPixelSize(R.dimen.dp_7);
        getDialog().getWindow().setLayout(
            displayWidth - (margin * 2),
            height);
    }

    public SignUpAlertDialog setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on resume, when the dialog window exists, and again each time the dialog returns to
        // the foreground.
        setDialogWidth();
    }

    public SignUpAlertDialog setListener(SignUpAlertListener listener) {
        this.listener = listener;
        return this;
    }

    public interface SignUpAlertListener {
        void onSignUp(SignUpAlertDialog dialog);
        void onDismiss(SignUpAlertDialog dialog);
    }
}
