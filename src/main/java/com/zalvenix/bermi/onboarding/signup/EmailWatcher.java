package com.zalvenix.bermi.onboarding.signup;

import android.text.Editable;

import com.zalvenix.bermi.core.adapters.TextWatcherAdapter;

/**
 * Clears the error line of the email field once the user edits it again.
 */
class EmailWatcher extends TextWatcherAdapter {
    private final SignUpFragment fragment;

    EmailWatcher(SignUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.emailBlock.setErrorText(null);
    }
}
