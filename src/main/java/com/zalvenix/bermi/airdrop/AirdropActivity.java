/*
 * Activity that hosts a fragment stack in the activity_basic layout and starts it with a
 * RedeemConfirmFragment; its data and view setup hooks are empty, so all work happens in the
 * fragments.
 */
package com.zalvenix.bermi.airdrop;

import android.os.Bundle;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.airdrop.redeem.RedeemConfirmFragment;
import com.zalvenix.bermi.common.BaseFragment;
import com.zalvenix.bermi.common.FragmentHostActivity;

public class AirdropActivity extends FragmentHostActivity {
	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {

	}

	@Override
	public BaseFragment createInitialFragment(Bundle savedInstanceState) {
		return RedeemConfirmFragment.newInstance();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_basic;
	}
}
