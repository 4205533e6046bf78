package com.zalvenix.bermi.onboarding.signup;

import android.text.Editable;

import com.zalvenix.bermi.core.adapters.TextWatcherAdapter;

/**
 * Clears the error line of the username field once the user edits it again.
 */
class TaggedDialogFragment extends TextWatcherAdapter {
    private final SignUpFragment fragment;

    TaggedDialogFragment(SignUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.usernameBlock.setErrorText(null);
    }
}
