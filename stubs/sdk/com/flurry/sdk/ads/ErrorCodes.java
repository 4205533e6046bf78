// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): the SDK's error codes.
package com.flurry.sdk.ads;

public enum ErrorCodes {
    kVideoPlaybackError(18);

    public final int code;

    ErrorCodes(int code) {
        this.code = code;
    }
}
