// Stand-in for Google Mobile Ads' VideoOptions (see AdLoader).
package com.google.android.gms.ads;

/**
 * Has no getStartMuted() getter, unlike the library's VideoOptions.
 */
public final class VideoOptions {
    private final boolean startMuted;

    private VideoOptions(Builder builder) {
        startMuted = builder.startMuted;
    }

    public static final class Builder {
        private boolean startMuted = true;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(this);
        }
    }
}
