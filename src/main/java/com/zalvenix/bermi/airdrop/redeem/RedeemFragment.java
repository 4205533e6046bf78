/*
 * Screen where a referral code is redeemed. It prefills the pin input from stored referrer data,
 * sends the code to the presenter when the redeem button is tapped, and renders the presenter's
 * answers. Loading locks the pin input and skip text, an error shows a hint and puts the pin into
 * state 1, and success puts it into state 2 and after a second moves on to the invite screen.
 * Skipping goes through the presenter, which finishes the activity.
 */
package com.zalvenix.bermi.airdrop.redeem;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.airdrop.invite.InviteFragment;
import com.zalvenix.bermi.mvp.MvpBasicFragment;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.ui.ViewUtils;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.view.PinEntryEditText;

import java.util.Locale;

public class RedeemFragment extends MvpBasicFragment<RedeemPresenter> implements RedeemView {
	private PinEntryEditText pinInput;
	private TextView hintInvalidText;
	private TextView skipText;
	private TextView referredByText;
	private Button redeemButton;
	private ProgressBar progressBar;

	public static RedeemFragment newInstance() {
		Bundle args = new Bundle();
		RedeemFragment fragment = new RedeemFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Runs from initViews. Without both a stored referrer code and name, the referred-by line and
	 * redeem button are hidden, leaving skip as the way out; otherwise the name is formatted into
	 * the HTML string and the code is shown upper-cased, e.g. ab12cd34 appears as AB12CD34.
	 */
	private void showReferrer() {
		String referrerCode = AppPreferences.getReferrerCode();
		String referrerName = AppPreferences.getReferrerName();
		if (referrerCode == null || referrerName == null) {
			referredByText.setVisibility(View.GONE);
			redeemButton.setVisibility(View.GONE);
		} else {
			// Html.fromHtml takes a mode flag from API level 24 (N) on; older versions use the
			// one-argument form.
			Spanned source = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
					? Html.fromHtml(getString(R.string.redeem_referred_by, referrerName), Html.FROM_HTML_MODE_LEGACY)
					: Html.fromHtml(getString(R.string.redeem_referred_by, referrerName));

			referredByText.setText(source);
			pinInput.setText(referrerCode.toUpperCase(Locale.ROOT));
		}
	}

	@Override
	public void hideLoading() {
		pinInput.setEnabled(true);
		skipText.setEnabled(true);

		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void openInvite() {
		InviteFragment invite = InviteFragment.newInstance();
		parentListener.showFragment(invite, true, false);
	}

	@Override
	public void close() {
		getActivity().finish();
	}

	@Override
	public void showCodeHint(String hint) {
		// Text is set only when the hint becomes visible, so a second error while it is still
		// shown keeps the first message; a null hint falls back to the generic invalid-code
		// string.
		if (hintInvalidText.getVisibility() != View.VISIBLE) {
			hintInvalidText.setVisibility(View.VISIBLE);
			hintInvalidText.setText(hint == null ? getString(R.string.redeem_invalid_code) : hint);
		}
		PinEntryEditText pinEntryEditText = pinInput;
		// State 1 is the one clearError resets to 0, so showing and clearing an error stay paired.
		if (pinEntryEditText.getState() != 1) {
			pinEntryEditText.setState(1);
		}
	}

	@Override
	public void showLoading() {
		// Locks input and skip while a request runs; hideLoading, called on error, unlocks them,
		// while success leaves them locked.
		pinInput.setEnabled(false);
		skipText.setEnabled(false);

		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void afterViewCreated() {
		pinInput.addTextChangedListener(new PinTextWatcher(this));

		skipText.setOnClickListener(view -> {
			((RedeemPresenter) presenter).onSkip();
		});

		// Sends the full current pin text with no length check of its own.
		redeemButton.setOnClickListener(view -> ((RedeemPresenter) presenter).onCodeTextChanged(pinInput.getText()));
	}

	@Override
	public void showRedeemSuccess() {
		EventTracker.trackSuccessfulRedeem(getContext());
		progressBar.setVisibility(View.GONE);
		pinInput.setState(2);
		// Waits one second so state 2 stays on screen, then opens the invite screen through
		// onRedeemDone(true); the check skips this if presenter is null by then.
		pinInput.postDelayed(() -> {
			if (presenter != null) {
				((RedeemPresenter) presenter).onRedeemDone(true);
			}
		}, 1000);
	}

	@Override
	public void clearError() {
		PinEntryEditText pinEntryEditText = pinInput;
		if (hintInvalidText.getVisibility() == View.VISIBLE) {
			hintInvalidText.setVisibility(View.INVISIBLE);
		}

		// Only state 1 is reset, so the success state 2 is left as is.
		if (pinEntryEditText.getState() == 1) {
			pinEntryEditText.setState(0);
		}
	}

	@Override
	protected void initViews(View rootView) {
		pinInput = rootView.findViewById(R.id.pin);
		hintInvalidText = (TextView) rootView.findViewById(R.id.hint_invalid);
		skipText = (TextView) rootView.findViewById(R.id.skip);
		referredByText = (TextView) rootView.findViewById(R.id.referredBy);
		redeemButton = (Button) rootView.findViewById(R.id.redeemButton);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		// Starts hidden; showLoading and hideLoading toggle it.
		progressBar.setVisibility(View.GONE);
		ViewUtils.tintProgressBar(progressBar, Color.BLACK);

		// Reads referredByText, redeemButton and pinInput, so it must stay after the lookups
		// above.
		showReferrer();
	}

	@Override
	public RedeemPresenter createPresenter() {
		return new RedeemPresenterImpl();
	}

	@Override
	protected int getLayoutResId() { return R.layout.fragment_redeem; }

	/**
	 * Static accessor giving other classes in the package this fragment's presenter.
	 */
	static RedeemPresenter getPresenter(RedeemFragment fragment) {
		return fragment.presenter;
	}
}
