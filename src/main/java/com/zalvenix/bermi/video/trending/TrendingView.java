/*
 * Extends the fragment callbacks with a back-press handler that returns a boolean.
 */
package com.zalvenix.bermi.video.trending;

import com.zalvenix.bermi.common.FragmentCallbacks;

public interface TrendingView extends FragmentCallbacks {
    boolean handleBackPressed();
}
