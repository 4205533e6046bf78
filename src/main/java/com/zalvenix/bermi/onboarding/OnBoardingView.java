/*
 * Fragment callbacks that also give access to the host's profile app bar.
 */
package com.zalvenix.bermi.onboarding;

import com.zalvenix.bermi.common.FragmentCallbacks;
import com.zalvenix.bermi.profile.ProfileAppBar;

public interface OnBoardingView extends FragmentCallbacks {

    ProfileAppBar getAppBar();
}
