/*
 * Builds a confirmation dialog with a title, a message and up to three buttons. Their texts and a
 * listener are set through chained with* calls before the dialog is shown. onCreate picks one of
 * four layouts from the style string and sizes the window to the screen width less a fixed margin.
 * It then binds the texts and finally the click handlers, so every with* value must be in place
 * before onCreate runs; later calls change the fields but not the views. Every button click and
 * every dismissal is reported to one ConfirmDialogListener, and a dismissal is always reported as
 * onCancel.
 */
package com.zalvenix.bermi.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalvenix.bermi.R;

public class ConfirmDialog extends Dialog {

    /**
     * Layout selector compared in onCreate against four fixed strings. An unrecognised value falls
     * back to the vertical-buttons layout, and null makes the string switch throw
     * NullPointerException.
     */
    protected String style;

    protected TextView titleView;
    protected TextView messageView;
    protected Button confirmButton;
    protected Button cancelButton;
    protected Button optionalButton;

    protected String titleText;
    protected String messageText;
    protected String confirmText;
    protected String cancelText;
    protected String optionalText;

    protected ConfirmDialogListener listener;

    public ConfirmDialog(Context context, String style) {
        super(context);
        this.style = style;
    }

    /**
     * Each view is looked up by id and may be absent from the chosen layout, hence the null
     * checks. A null or empty text leaves the layout's own text in place, except for the message,
     * whose view is hidden instead.
     */
    protected void bindViews() {
        // Title
        titleView = findViewById(R.id.title);
        if (titleView != null && !TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }

        // Message
        messageView = findViewById(R.id.message);
        if (messageView != null && !TextUtils.isEmpty(messageText)) {
            messageView.setText(messageText);
        } else {
            if (messageView != null)
                messageView.setVisibility(View.GONE);
        }

        // Confirm button
        confirmButton = findViewById(R.id.confirm);
        if (confirmButton != null && !TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }

        // Cancel button
        cancelButton = findViewById(R.id.cancel);
        if (cancelButton != null && !TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }

        // Optional button
        optionalButton = findViewById(R.id.optional);
        if (optionalButton != null && !TextUtils.isEmpty(optionalText)) {
            optionalButton.setText(optionalText);
        }
    }

    /**
     * Must run after bindViews, which fills the button fields. Each listener call receives this
     * dialog; a click does not dismiss the dialog by itself, so the listener decides whether to
     * close it.
     */
    protected void bindListeners() {
        if (confirmButton != null) {
            confirmButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onConfirm(this);
                }
            });
        }

        if (cancelButton != null) {
            cancelButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCancel(this);
                }
            });
        }

        if (optionalButton != null) {
            optionalButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onOptional(this);
                }
            });
        }

        // Replaces any dismiss listener set on the dialog before onCreate, and reports every
        // dismissal, whatever triggered it, as onCancel.
        this.setOnDismissListener(dialog -> {
            if (listener != null) {
                listener.onCancel(ConfirmDialog.this);
            }
        });
    }

    public ConfirmDialog withTitle(String title) {
        this.titleText = title;
        return this;
    }

    public ConfirmDialog withOptionalText(String optionalText) {
        this.optionalText = optionalText;
        return this;
    }

    /**
     * The string-resource overloads resolve the text at call time through the dialog's context and
     * store it the same way as the String versions.
     */
    public ConfirmDialog withTitle(int strRes) {
        withTitle(getContext().getString(strRes));
        return this;
    }

    public ConfirmDialog withOptionalText(int strRes) {
        withOptionalText(getContext().getString(strRes));
        return this;
    }

    public ConfirmDialog withMessage(String message) {
        this.messageText = message;
        return this;
    }

    public ConfirmDialog withMessage(int strRes) {
        withMessage(getContext().getString(strRes));
        return this;
    }

    public ConfirmDialog withConfirmText(String text) {
        this.confirmText = text;
        return this;
    }

    public ConfirmDialog withConfirmText(int strRes) {
        withConfirmText(getContext().getString(strRes));
        return this;
    }

    public ConfirmDialog withListener(ConfirmDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialog withCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ConfirmDialog withCancelText(int strRes) {
        withCancelText(getContext().getString(strRes));
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int resId = R.layout.layout_bermi_confirm_dialog_vertical_buttons;

        switch (style) {
            case "STYLE_PARALLEL_BUTTONS":
                resId = R.layout.layout_bermi_confirm_dialog_parallel_buttons;
                break;
            case "STYLE_VERTICAL_BUTTONS":
                resId = R.layout.layout_bermi_confirm_dialog_vertical_buttons;
                break;
            case "STYLE_TRIPLE_BUTTON":
                resId = R.layout.layout_bermi_confirm_dialog_triple_buttons;
                break;
            case "STYLE_SINGLE_BUTTON":
                resId = R.layout.layout_bermi_confirm_dialog_single_button;
                break;
        }

        // Order matters: the content view must exist before the window is resized and before
        // bindViews can find any view, and bindListeners needs the bound buttons.
        setContentView(resId);
        applyWindowSize();
        bindViews();
        bindListeners();
    }

    /**
     * The width is the screen width minus the dp_43 margin on each side, and the height keeps
     * whatever the window attributes already hold. Example: a 1080 px wide screen with a 120 px
     * margin gives 1080 - 240 = 840 px.
     */
    private void applyWindowSize() {
        final ViewGroup.LayoutParams defaultLayoutParams = getWindow().getAttributes();
        if (defaultLayoutParams == null) {
            return;
        }

        int defaultHeight = defaultLayoutParams.height;

        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.dp_43);
        int viewWidth = screenWidth - (padding * 2);

        getWindow().setLayout(viewWidth, defaultHeight);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_transparent_round_filled);
    }

    /**
     * Callbacks for the three buttons. onCancel also fires on every dismissal, so it can follow
     * onConfirm or onOptional when the listener closes the dialog.
     */
    public interface ConfirmDialogListener {
        void onConfirm(DialogInterface dialog);

        void onOptional(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }
}
