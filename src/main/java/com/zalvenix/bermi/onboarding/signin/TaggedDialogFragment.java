package com.zalvenix.bermi.onboarding.signin;

import android.text.Editable;

import com.zalvenix.bermi.core.adapters.TextWatcherAdapter;

/**
 * Clears the error line of the email field once the user edits it again.
 */
class TaggedDialogFragment extends TextWatcherAdapter {
    private final LoginFragment fragment;

    TaggedDialogFragment(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.emailBlock.setErrorText(null);
    }
}
