/*
 * Hosts the wallet screen in a single-fragment container and starts a WalletFragment with an empty
 * argument bundle, ignoring the intent extras.
 */
package com.zalvenix.bermi.wallet;

import android.os.Bundle;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseFragment;
import com.zalvenix.bermi.common.FragmentHostActivity;

public class WalletActivity extends FragmentHostActivity {
  @Override public BaseFragment createInitialFragment(Bundle intentExtras) {
    return WalletFragment.newInstance(new Bundle());
  }

  @Override protected int getLayoutResId() {
    return R.layout.activity_single_fragment_container;
  }
}
