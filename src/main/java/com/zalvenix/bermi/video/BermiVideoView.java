/*
 * Callbacks a video host receives for page changes, readiness, open-state changes and back
 * presses, in addition to FragmentCallbacks.
 */
package com.zalvenix.bermi.video;

import com.zalvenix.bermi.common.FragmentCallbacks;

public interface BermiVideoView extends FragmentCallbacks {
    void onPageChanged(int position);
    void onPageReady();
    void onStateChanged(Boolean isOpen);
    boolean handleBackPressed();
}
