package com.zalvenix.bermi.onboarding.signup;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clears the error line of the username field once the user edits it again.
 */
class TaggedDialogFragment implements TextWatcher {
    private final SignUpFragment fragment;

    TaggedDialogFragment(SignUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.usernameBlock.setErrorText(null);
    }
}
