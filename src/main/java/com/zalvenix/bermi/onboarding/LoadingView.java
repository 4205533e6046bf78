/*
 * Fragment callbacks plus one call that shows or hides a loading indicator.
 */
package com.zalvenix.bermi.onboarding;

import com.zalvenix.bermi.common.FragmentCallbacks;

public interface LoadingView extends FragmentCallbacks {

    void setLoading(boolean visible);
}
