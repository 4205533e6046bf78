package com.zalvenix.bermi.airdrop.redeem;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands every change of the pin to the presenter, which redeems once 8 characters are typed.
 */
class PinTextWatcher implements TextWatcher {

	final RedeemFragment fragment;

	PinTextWatcher(RedeemFragment fragment) {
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
		RedeemPresenter presenter = RedeemFragment.getPresenter(fragment);
		if (presenter != null) {
			presenter.onCodeEntered(s.toString());
		}
	}
}
