// Stand-in for Google Mobile Ads' mediation.NativeAdMapper (see com.google.android.gms.ads.AdLoader):
// what a mediation adapter hands over for one native ad.
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

/**
 * Stores extras and the click and impression override flags as plain fields; trackView and
 * untrackView have empty bodies.
 */
public class NativeAdMapper {
    private Bundle extras = new Bundle();
    private boolean overrideClickHandling;
    private boolean overrideImpressionRecording;

    public final void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public final Bundle getExtras() {
        return extras;
    }

    public final void setOverrideClickHandling(boolean overrideClickHandling) {
        this.overrideClickHandling = overrideClickHandling;
    }

    public final boolean getOverrideClickHandling() {
        return overrideClickHandling;
    }

    public final void setOverrideImpressionRecording(boolean overrideImpressionRecording) {
        this.overrideImpressionRecording = overrideImpressionRecording;
    }

    public final boolean getOverrideImpressionRecording() {
        return overrideImpressionRecording;
    }

    public void trackView(View view) {
    }

    public void untrackView(View view) {
    }
}
