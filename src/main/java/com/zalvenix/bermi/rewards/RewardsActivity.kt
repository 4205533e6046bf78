package com.zalvenix.bermi.rewards

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zalvenix.bermi.mvvm.pages.SingleFragmentActivity

/**
 * Hosts the rewards page. Its arguments are the deep-link data the activity was started with
 * (IS_FIRST_SIGN_UP after a first sign-up), else the intent's extras.
 */
class RewardsActivity : SingleFragmentActivity() {

    override fun getRootFragment(): Fragment =
        RewardsFragment.newInstance(intent?.getBundleExtra("deep_link_data") ?: intent?.extras ?: Bundle())
}
