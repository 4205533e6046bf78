// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): one ad session, which ends with finish().
package com.flurry.sdk.ads;

public class AdSession {
    private boolean finished;

    public void finish() {
        finished = true;
    }
}
