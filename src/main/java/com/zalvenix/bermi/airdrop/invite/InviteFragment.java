/*
 * Screen shown after a redeem that offers two exits: the invite button logs an event and opens
 * BuddyActivity through the host listener, while the skip text finishes the hosting activity. Its
 * presenter does no work, so both actions run directly in the fragment.
 */
package com.zalvenix.bermi.airdrop.invite;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.mvp.MvpBasicFragment;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.webactivities.BuddyActivity;

public class InviteFragment extends MvpBasicFragment<InvitePresenter> implements InviteView {
	private Button inviteButton;
	private TextView skipButton;

	public static InviteFragment newInstance() {
		Bundle args = new Bundle();
		InviteFragment fragment = new InviteFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initViews(View rootView) {
		inviteButton = (Button) rootView.findViewById(R.id.invite);
		skipButton = (TextView) rootView.findViewById(R.id.skip);
	}

	@Override
	protected void afterViewCreated() {
		inviteButton.setOnClickListener(view -> {
			EventTracker.trackClickInviteAfterRedeem(getContext());
			parentListener.startActivity2(BuddyActivity.class, true, null);
		});

		skipButton.setOnClickListener(view -> {
			// Finishes the hosting activity itself, not just this fragment, which ends the whole
			// flow it belongs to.
			getActivity().finish();
		});
	}

	@Override
	public InvitePresenter createPresenter() {
		return new InvitePresenterImpl();
	}

	@Override
	protected int getLayoutResId() { return R.layout.fragment_invite; }
}
