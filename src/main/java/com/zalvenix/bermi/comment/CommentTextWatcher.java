/*
 * Tints the dialog's send button pink while the input holds text and light grey while it is empty,
 * rechecking on every text change.
 */
package com.zalvenix.bermi.comment;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.ui.ImageUtils;

class CommentTextWatcher implements TextWatcher {

    final CommentDialog dialog;

    CommentTextWatcher(CommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A null or zero-length sequence counts as empty.
        boolean hasText = s != null && s.length() > 0;
        ImageUtils.tintImage(
                dialog.sendButton,
                dialog.getContext(),
                hasText ? R.color.primaryColorPink : R.color.light_grey);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
