/*
 * Shows a bottom-anchored dialog where the user types a comment, and hands the text to a
 * CommentSubmitListener. onCreate inflates the layout, binds the views and then the listeners, and
 * stretches the window to full width at the bottom of the screen. onStart turns off dimming and
 * applies the hint stored by setHint. Pressing send sends a logged-out user to onLoginRequired,
 * and otherwise passes non-empty text to onSubmit and closes the dialog. Closing the dialog clears
 * the field and drops the listener, so a reused dialog needs setListener again.
 */
package com.zalvenix.bermi.comment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.common.view.BermEditText;

public class CommentDialog extends AlertDialog {

    private BermEditText inputField;
    /**
     * Package-private so CommentTextWatcher can tint it as the text changes.
     */
    ImageView sendButton;
    private CommentSubmitListener listener;
    private String hint;

    public CommentDialog(Context context) {
        // Set the theme to this BottomSheetDialog
        this(context, R.style.BottomSheetDialog);
    }

    protected CommentDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupWindow(getContext());
    }

    private void setupWindow(Context context) {
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        View view = View.inflate(context, R.layout.comment_dialog, null);
        // Views must be bound before the listeners, because bindListeners dereferences inputField
        // and sendButton.
        bindViews(view);
        bindListeners();
        setContentView(view);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void bindListeners() {
        inputField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Clearing FLAG_ALT_FOCUSABLE_IM lets the window take input-method focus, so the
                // keyboard shown by the next line can appear.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        inputField.addTextChangedListener(new CommentTextWatcher(this));

        sendButton.setOnClickListener((view) -> {
            // When the user is logged out and no listener is set, nothing happens and the dialog
            // stays open.
            if (!UserSession.getInstance().isLoggedIn()) {
                if (listener != null) {
                    listener.onLoginRequired();
                    dismiss();
                }
                return;
            }

            String comment = inputField.getText().toString();
            // Empty text is ignored and the dialog stays open.
            if (!CommonUtils.isNullOrEmpty(comment)) {
                if (listener != null) {
                    listener.onSubmit(comment);
                }
                // Dismisses even with no listener, and the dismiss handler then clears the typed
                // text.
                dismiss();
            }
        });
    }

    private void bindViews(View view) {
        inputField = view.findViewById(R.id.input_comment);
        sendButton = view.findViewById(R.id.send);
        // Runs on every dismiss, whether from send, a back press or a touch outside, so the next
        // show starts empty and without a listener.
        setOnDismissListener(dialog -> {
            inputField.setText("");
            listener = null;
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // A dim amount of zero with FLAG_DIM_BEHIND leaves the content behind the dialog fully
        // visible.
        windowParams.dimAmount = 0.0f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);
        // The hint is read on every start, so a hint set while the dialog is showing appears only
        // at the next start.
        if (inputField != null) {
            inputField.setHint(hint);
        }
    }

    public void setListener(CommentSubmitListener listener) {
        this.listener = listener;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public interface CommentSubmitListener {
        void onSubmit(String comment);
        void onLoginRequired();
    }

}
