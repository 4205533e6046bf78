// Stand-in for Google Mobile Ads' AdRequest (see AdLoader): a request, and the no-fill error code the
// stand-ins answer with.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
